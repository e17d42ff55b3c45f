/*
 * Creates and starts a LoaderThread for a page size and reload flag. It holds loaderLock so it
 * cannot interleave with LoaderStopper clearing loaderThread. startLoading runs it on its own
 * thread.
 */
package unnamed;

final class LoaderStarter implements Runnable {

    private QuarantineDetailPage owner;
    private int pageSize;
    private boolean reload;

    LoaderStarter(QuarantineDetailPage att, int size, boolean flag) {
        this.owner = att;
        this.pageSize = size;
        this.reload = flag;
    }

    @Override
    public final void run() {
        synchronized(this.owner.loaderLock) {
            this.owner.loaderThread = new LoaderThread(this.owner, this.pageSize, this.reload);
            this.owner.loaderThread.start();
        }

    }
}
