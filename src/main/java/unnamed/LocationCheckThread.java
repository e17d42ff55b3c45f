package unnamed;

/**
 * Watches one search round: polls the owner for an accepted fix and, when one is found or the
 * round's time is up, stops the listener looper. wakeUp ends the watch early.
 */
final class LocationCheckThread extends Thread {
    /**
     * Length of a round in milliseconds: a retry (fast mode) searches shorter.
     */
    private static final long FAST_ROUND = 30000L;
    private static final long SLOW_ROUND = 60000L;
    private static final long POLL_INTERVAL = 1000L;

    private final GpsFindThread owner;
    private final boolean fast;
    private final Object monitor = new Object();
    private boolean woken;

    LocationCheckThread(GpsFindThread owner, boolean fast) {
        this.owner = owner;
        this.fast = fast;
    }

    @Override
    public final void run() {
        long end = System.currentTimeMillis() + (this.fast ? FAST_ROUND : SLOW_ROUND);
        synchronized (this.monitor) {
            while (!this.woken && !this.owner.isOwnerLocated()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    this.monitor.wait(Math.min(left, POLL_INTERVAL));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        this.owner.quitLooper();
    }

    public final void wakeUp() {
        synchronized (this.monitor) {
            this.woken = true;
            this.monitor.notifyAll();
        }
    }
}
