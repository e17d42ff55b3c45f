/*
 * Drives the tracker's dispatcher: when notifyEnabled it connects with the tracker's key, period
 * and context, and the message is forwarded only while automatic activity tracking is on.
 */
package unnamed;

final class ReportRunnable2 implements Runnable {
	private boolean notifyEnabled;
	private String message;
	private AnalyticsTracker host;

	ReportRunnable2(AnalyticsTracker tracker, boolean notifyEnabled,
			String message) {
		this.host = tracker;
		this.notifyEnabled = notifyEnabled;
		this.message = message;
	}

	@Override
	public final void run() {
		if (notifyEnabled) {
			host.getDispatcher().onConnect(host.apiKey,
					host.dispatchPeriod, host.context);
			// Without automatic tracking, an empty record is saved right after connecting.
			if (!host.autoActivityTracking)
				host.getDispatcher().onRecordSaved("", "", "", 0);
		}
		if (host.autoActivityTracking)
			host.getDispatcher().onMessage(message);
	}
}
