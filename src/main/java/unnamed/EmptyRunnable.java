/*
 * A Runnable whose run does nothing; the tracker passed to the constructor is not kept.
 */
package unnamed;

final class EmptyRunnable implements Runnable {
	EmptyRunnable(AnalyticsTracker tracker) {
	}

	@Override
	public final void run() {
	}
}
