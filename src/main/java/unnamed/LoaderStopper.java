/*
 * Under loaderLock, wakes a running LoaderThread from its wait, clears moreItems and joins it
 * before forgetting it. stopLoading runs this on its own thread because join blocks.
 */
package unnamed;

final class LoaderStopper implements Runnable {

    private QuarantineDetailPage owner;

    LoaderStopper(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void run() {
        synchronized(this.owner.loaderLock) {
            if(this.owner.loaderThread != null && this.owner.loaderThread.isAlive()) {
                this.owner.loaderThread.wakeUp();
                this.owner.resetMore();
                try {
                    this.owner.loaderThread.join();
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                this.owner.loaderThread = null;
            }
        }

    }
}
