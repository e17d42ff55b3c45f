/*
 * Keeps a single current SimStateWatcher through a lazily made singleton, paired with a
 * ServiceStateListener that wakes it on service changes. start launches a watcher only when none
 * is running; restart launches one in store-only mode, first cancelling and joining a running
 * watcher.
 */
package unnamed;

public final class SimWatchController {
    private static volatile SimWatchController instance;
    private static ServiceStateListener serviceStateListener;
    private volatile SimStateWatcher watcher;

    public static synchronized SimWatchController getInstance() {
        if (instance == null) {
            instance = new SimWatchController();
        }
        return instance;
    }

    public final void restart() {
        startWatcher(true);
    }

    public final void start() {
        startWatcher(false);
    }

    private void startWatcher(boolean z) {
        synchronized (this) {
            if (this.watcher == null || this.watcher.isFinished()) {
                this.watcher = new SimStateWatcher(z);
                this.watcher.setPriority(10);
                this.watcher.start();
                if (serviceStateListener != null) {
                    serviceStateListener.unregister();
                }
                serviceStateListener = new ServiceStateListener(this.watcher);
            } else if (z) {
                this.watcher.cancel();
                try {
                    this.watcher.join();
                } catch (InterruptedException e) {
                }
                startWatcher(true);
            }
        }
    }
}
