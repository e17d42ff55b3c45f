/*
 * Wraps one dispatch call on the owning tracker's dispatcher so it can be posted or scheduled as a
 * Runnable.
 */
package unnamed;

final class UpdateRunnable implements Runnable {
    private AnalyticsTracker owner;

    UpdateRunnable(AnalyticsTracker analyticsTracker) {
        this.owner = analyticsTracker;
    }

    @Override
    public final void run() {
        this.owner.getDispatcher().dispatch();
    }
}
