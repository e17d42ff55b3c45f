/*
 * Listens for package-install broadcasts and hands each new app's source path to a scanning
 * worker. The constructor registers this receiver for package-added intents and starts an
 * AppScanThread, which is kept in a static field that all monitor instances share. onReceive looks
 * up the installed package, adds one to an install counter in the core settings, refreshes the
 * status notifier and, when monitoring is on, puts the app's publicSourceDir on this monitor's
 * queue. Pause state is static as well: pause sets a flag, and waitIfPaused blocks its caller on
 * the worker's lock until resume clears the flag and wakes every waiter.
 */
package com.evvania.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import unnamed.AppScanThread;
import unnamed.StatusNotifier;
import unnamed.AntivirusScanSettings;
import unnamed.MonitorSettings;
import unnamed.SettingsRegistry;
import unnamed.StringQueue;

public class AvApplicationsMonitor extends BroadcastReceiver {
	private Context context;
	private String packageName;
	private boolean ready;
	/**
	 * Static, so a pause from anywhere blocks every caller of waitIfPaused until resume clears it.
	 */
	private static boolean paused;
	/**
	 * Static, so a choice made through setActionMode is seen through every monitor instance.
	 */
	private static int actionMode;
	private StringQueue queue = new StringQueue(this, 10);
	/**
	 * Each new monitor replaces this thread. pause, resume and waitIfPaused lock whichever worker
	 * is current, so at least one monitor must exist first, or the synchronized blocks throw
	 * NullPointerException on null.
	 */
	private static AppScanThread worker;
	
	/*
	 * Accessors 
	 */
	public static StringQueue getQueue(AvApplicationsMonitor instance) {
		return instance.queue;
	}

	public static String setPackageName(AvApplicationsMonitor instance,
			String packageName) {
		return instance.packageName = packageName;
	}

	public static boolean setReady(AvApplicationsMonitor instance, boolean ready) {
		return instance.ready = ready;
	}

	public static boolean isReady(AvApplicationsMonitor instance) {
		return instance.ready;
	}

	public static int getActionMode() {
		return actionMode;
	}

	public static Context getContext(AvApplicationsMonitor instance) {
		return instance.context;
	}

	public static String getPackageName(AvApplicationsMonitor instance) {
		return instance.packageName;
	}

	/**
	 * Drops the sources still queued for scanning.
	 */
	public static void clearPending(AvApplicationsMonitor instance) {
		instance.queue.clear();
	}

	/**
	 * The instance is not used: the wait depends only on the static pause flag.
	 */
	public static void awaitResume(AvApplicationsMonitor instance) {
		AvApplicationsMonitor.waitIfPaused();
	}

	public AvApplicationsMonitor(Context context) {
		super();
		this.context = context;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, and a filter without this scheme would match
		// none of them.
		filter.addDataScheme("package");
		this.context.registerReceiver(this, filter);
		worker = new AppScanThread(this);
		worker.start();
	}

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
		// The flag is cleared before notifyAll under the same lock waitIfPaused waits on, so each
		// woken waiter sees false and leaves its loop.
		synchronized (AvApplicationsMonitor.worker) {
			AvApplicationsMonitor.worker.notifyAll();
		}
	}

	/**
	 * Stops receiving installs and ends the shared worker, which the latest monitor started; the
	 * daemon, the one maker of monitors, releases its monitor when it is destroyed.
	 */
	public void release() {
		context.unregisterReceiver(this);
		worker.interrupt();
	}

	@Override
	protected void finalize() {
		context.unregisterReceiver(this);
	}

	public static void setActionMode(int action) {
		AvApplicationsMonitor.actionMode = action;
	}

	private static void waitIfPaused() {
		synchronized (worker) {
			// A loop rather than a single wait, so that spurious wakeups and swallowed interrupts
			// go back to waiting while the flag is still set.
			while (paused) {
				try {
					worker.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package: URI the scheme-specific part is the package name itself.
		String packageName = intent.getData().getEncodedSchemeSpecificPart();

		Log.d("AvApplicationsMonitor", "intent " + intent.getAction());
		Log.d("AvApplicationsMonitor", "intent " + packageName);

		PackageManager pm = this.context.getPackageManager();
		try {
			// Throws NameNotFoundException if the package is already gone; the catch below only
			// prints it, and nothing is counted or queued.
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Log.d("AvApplicationsMonitor", "intent "
					+ appInfo.publicSourceDir);

			AntivirusScanSettings avScanSettings = SettingsRegistry
					.getCoreSettings();
			// Setting 13 counts installs: a stored 4 becomes 5 and is saved before the notifier
			// refresh.
			int installedCount = (Integer) avScanSettings
					.getValue(13);
			avScanSettings.setValue(13,
					Integer.valueOf(installedCount + 1));
			avScanSettings.save();

			StatusNotifier.refresh();

			MonitorSettings monitorSettings = (MonitorSettings) SettingsRegistry
					.getInstance().getSettings(5);
			// Mode 0 turns queueing off: the install is still counted, but its path is not queued.
			if (monitorSettings.getMonitorMode() != 0)
				queue.put(appInfo.publicSourceDir);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
