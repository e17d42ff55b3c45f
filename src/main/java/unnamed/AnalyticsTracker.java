/*
 * Tracks activity lifecycle, screen views and events by wrapping each one as a Runnable on
 * eventQueue, and a TrackerThread started from this class takes the tasks from there. One shared
 * instance holds all the state. init must run with a context before anything is queued, because
 * enqueue drops tasks while apiKey is null and apiKey is read only in loadSettings. applySettings
 * pushes the loaded values to dispatcher. setEnabled starts or stops the dispatch thread at
 * runtime and saves the flag to the license settings, which the constructor reads back when an
 * instance is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class AnalyticsTracker {

	// ----------------------------------------------------

	// ----------- Member fields ----------------

	private volatile boolean enabled = false; // disable all analytics data sending by default
	private boolean debugEnabled;
	private boolean dryRun;
	private int sampleRate;
	private boolean anonymizeIp;
	/**
	 * Number of started activities not yet stopped. When activityStopped brings it to zero, the
	 * next start is treated as first again.
	 */
	private volatile int activityCount;
	/**
	 * True when the next started activity or screen view is the first of a session. It is handed
	 * to that task and then cleared.
	 */
	private boolean firstActivity;
	private TrackerThread dispatchThread;
	/**
	 * Shared with the dispatch thread. Every write shown here happens under lock, and turning
	 * analytics off clears the queue and feeds it one final task.
	 */
	final LinkedBlockingQueue eventQueue;
	private Object lock;
	private KeyValueStore settings;

	private static AnalyticsTracker instance;
	Context context;
	String apiKey;
	int dispatchPeriod;
	boolean autoActivityTracking;
	private Map canonicalNameCache;
	StateListener dispatcher;
	String referrer;
	boolean firstHit;

	// -----------------------------------------------------

	private AnalyticsTracker() {
		dispatchPeriod = 60;
		sampleRate = 100;
		autoActivityTracking = false;
		activityCount = 0;
		firstActivity = true;
		canonicalNameCache = new HashMap();
		dispatcher = null;
		referrer = null;
		firstHit = true;
		eventQueue = new LinkedBlockingQueue();
		lock = new Object();
		// get enabled status from settings store
		enabled = SettingsRegistry.getLicenseSettings().isGaEnabled();

	}

	/**
	 * The instance is created lazily on the first call, and its constructor reads the stored
	 * enabled flag at that moment.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	// -----------------------------------------------------

	final StateListener getDispatcher() {
		return dispatcher;
	}

	// passes the loaded settings to the dispatcher
	final void applySettings() {
		// dispatcher starts as null, so it must be assigned before this is called.
		this.dispatcher.onVisibilityChanged(debugEnabled);
		this.dispatcher.onLockChanged(dryRun);
		this.dispatcher.onStateChanged(sampleRate);
		this.dispatcher.onEnabledChanged(anonymizeIp);
	}

	// -----------------------------------------------------

	private void loadSettings() {
		synchronized (lock) {
			this.apiKey = settings.getString("ga_kts_api_key");
			// Without a key, this returns before the dispatch thread is started, and enqueue keeps
			// dropping every task.
			if (this.apiKey == null) {
				// hits data sending is not allowed
				return;
			}
			debugEnabled = settings.contains("ga_debug");
			dryRun = settings.contains("ga_dryRun");

			sampleRate = settings.getIntOrDefault("ga_sampleRate", 100);
			// A stored negative period is ignored and the current value (60 by default) is kept.
			// The sample rate has no such check.
			int newDispatchPeriod = settings.getIntOrDefault("ga_dispatchPeriod", dispatchPeriod);
            if (newDispatchPeriod >= 0) {
				dispatchPeriod = newDispatchPeriod;
			}
			autoActivityTracking = settings.contains("ga_auto_activity_tracking");
			anonymizeIp = settings.contains("ga_anonymizeIp");
			referrer = settings.getString("ga_referrer");

			// The thread is started only once, so a later load reuses the one already running.
			if (dispatchThread == null) {
				dispatchThread = new TrackerThread(this);
				dispatchThread.start();
			}
		}
	}

	// -----------------------------------------------------

	public final void init(Context appContext) {

		// check if analytics is enabled
		if (!enabled) {
			return;
		}

		if (appContext == null) {
			Log.e("EasyTracker", "Context cannot be null");
			return;
		}

		// Only the first call that has a context takes effect, and later calls return without
		// reloading settings. The application context is kept, not the one passed in.
		if (this.context == null) {
			this.context = appContext.getApplicationContext();
			this.settings = new ResourceConfig(this.context);

			loadSettings();
			return;
		}

	}

	// -----------------------------------------------------
	// EasyTracker behavioral methods
	// -----------------------------------------------------

	public final void activityStarted(Activity act) {
		if (!enabled) {
			return;
		}

		activityCount++;
		// Example: with no activity started yet, the first call passes true, and later calls pass
		// false until the count drops back to zero.
		boolean screenView = firstActivity;
		firstActivity = false;
		enqueue(new ActivityUpdateTask(this, screenView, act));
	}

	public final void clearFirstActivity() {
		firstActivity = false;
	}

	public final void activityStopped() {
		if (!enabled) {
			return;
		}

		// Reaching zero sets firstActivity, so the next activityStarted is reported as first, and
		// the task is told to dispatch.
		--activityCount;
		boolean dispatch = activityCount == 0;
		firstActivity = dispatch;
		enqueue(new ReportRunnable(this, dispatch));
	}

	public final void activityPaused() {
		activityStopped();
	}

	// -----------------------------------------------------

	public final void sendScreenView(String title) {
		// Counts the screen view like a started activity and takes the first-activity flag. It has
		// no enabled check of its own, but enqueue still drops the task when analytics is
		// disabled.
		++activityCount;
		boolean dispatch = firstActivity;
		firstActivity = false;
		enqueue(new ReportRunnable2(this, dispatch, title));
	}

	final String getActivityName(Activity activity) {
		String activityClassName = activity.getClass().getCanonicalName();
		String activityAlias = null;
		// The alias is cached by canonical class name, including the simple-name fallback, so each
		// class is looked up in settings at most once per instance.
		if (canonicalNameCache.containsKey(activityClassName)) {
			activityAlias = (String) canonicalNameCache.get(activityClassName);
		} else {
			activityAlias = settings.getString(activityClassName);
			if (activityAlias == null) {
				activityAlias = activity.getClass().getSimpleName();
			}
			canonicalNameCache.put(activityClassName, activityAlias);
		}
		return activityAlias;
	}

	// -----------------------------------------------------

	public final void dispatch() {
		enqueue(new UpdateRunnable(this));
	}

	public final void sendEvent(String category, String action, String label, int value) {
		enqueue(new ReportDispatcher(this, category, action, label, value));
	}

	// -----------------------------------------------------
	private void enqueue(Runnable runnable) {
		// Tasks are silently dropped while analytics is disabled or before a key has been loaded.
		if (enabled && apiKey != null) {
			synchronized (lock) {
				eventQueue.add(runnable);
			}
		}
	}

	// -----------------------------------------------------
	public final void setEnabled(boolean analyticsEnabled) {
		synchronized (lock) {
			enabled = analyticsEnabled;

			if (enabled) {
				// If init has not set a context yet, no thread is started here, and loadSettings
				// starts it on the first init.
				if (this.context != null && dispatchThread == null) {
					dispatchThread = new TrackerThread(this);
					dispatchThread.start();
				}
			} else {
				// Pending tasks are discarded. One more task is queued after the stop request, and
				// the caller then blocks in join until the thread ends, still holding lock.
				eventQueue.clear();
				if (dispatchThread != null && dispatchThread.isAlive()) {
					dispatchThread.requestStop();
					eventQueue.add(new EmptyRunnable(this));
					try {
						dispatchThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Resetting the count and dropping the thread lets a later enable start a fresh
				// thread.
				activityCount = 0;
				dispatchThread = null;
			}

			// set runtime enabled status to settings store
			final GeneralSettings settings = SettingsRegistry.getLicenseSettings();
			// Saved so that a later instance's constructor starts with the same enabled state.
			synchronized (GeneralSettings.class) {
				settings.setGaEnabled(enabled);
				settings.save();
			}
		}
	}

}
