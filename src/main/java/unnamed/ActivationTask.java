/*
 * Runnable that, when run, creates an IpmNotifier and calls its showAllMessages.
 */
package unnamed;

final class ActivationTask implements Runnable{
    ActivationTask(FinalPage page) { }

    @Override
    public final void run() {
        new IpmNotifier().showAllMessages();
    }
}
