/*
 * Worker thread for the analytics tracker. It installs a new EasyTrackerWrapper as the tracker's
 * dispatcher and applies settings. It then runs queued Runnables one at a time until requestStop
 * is called, and finally resets and clears the dispatcher.
 */
package unnamed;

final class TrackerThread extends Thread {
	private AnalyticsTracker tracker;
	/**
	 * Volatile so that a stop set from another thread is seen by the loop.
	 */
	private volatile boolean stopRequested = false;
	
	TrackerThread(AnalyticsTracker analyticstracker) {
        super("TrackerThread");
        tracker = analyticstracker;
    }
	
	/**
	 * The flag is checked only before each take, so a thread waiting in take stops only after take
	 * returns and that task has run.
	 */
	public final void requestStop() {
        stopRequested = true;
    }
	
	@Override
	public final void run() {
        tracker.dispatcher = new EasyTrackerWrapper();
        tracker.applySettings();
        while(!stopRequested) 
            try {
                Runnable runnable = (Runnable)tracker.eventQueue.take();
                runnable.run();
            }
            catch(Exception exception) {
                // An exception from one task is printed and the loop goes on to the next.
                exception.printStackTrace();
            }
        tracker.dispatcher.reset();
        tracker.dispatcher = null;
    }
}
