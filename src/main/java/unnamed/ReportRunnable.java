/*
 * Task that, when built with sendReport true, calls onRecordSaved on the tracker's dispatcher;
 * when built with false, running it does nothing.
 */
package unnamed;

final class ReportRunnable implements Runnable {
    private AnalyticsTracker owner;
    private boolean sendReport;

    ReportRunnable(AnalyticsTracker tracker, boolean b) {
        this.owner = tracker;
        this.sendReport = b;
    }

    @Override
    public final void run() {
        if (sendReport) {
            owner.getDispatcher().onRecordSaved("", "", "", 0);
        }
    }
}
