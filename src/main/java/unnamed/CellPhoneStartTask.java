/*
 * Loads the SMS and call-log ids already present, on a thread started by CellPhoneMonitor.open, so
 * the observers report only later entries.
 */
package unnamed;

final class CellPhoneStartTask implements Runnable {
    private CellPhoneMonitor monitor;

    CellPhoneStartTask(CellPhoneMonitor cellPhoneMonitor) {
        this.monitor = cellPhoneMonitor;
    }

    @Override
    public final void run() {
        this.monitor.smsObserver.refreshKnownIds();
        this.monitor.callLogObserver.loadCallIds();
    }
}
