/*
 * Serves as the process-wide Application object that starts the security features and links them
 * together afterwards. onCreate sets paths, migrates settings and starts a native helper process.
 * It also builds the alarm scheduler, message scheduler and license controller. initServices runs
 * later, once signal() releases it: it saves settings, starts the antivirus engine, notifier and
 * sync, applies scheduler toggles, catches up on missed updates or scans, and starts and binds
 * KMSDaemon. onServiceConnected then wires SMS and protection listeners into the daemon and
 * releases queued connection listeners. Static fields such as appContext and taskScheduler are
 * shared, so onCreate must run before initServices or any static helper here.
 */
package com.evvania.kmsshared;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.AntiThiefFacade;
import com.norsavia.shared.SdkUtils;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsdaemon.ScreenStateChangedReceiver;
import com.evvania.rateus.gui.KMSRateUsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.IpmSync;
import unnamed.IpmSyncManager;
import unnamed.IpmScheduler;
import unnamed.IpmMessageManagerImpl;
import unnamed.IpmRecordStore;
import unnamed.IpmStoreProvider;
import unnamed.IpmContentStore;
import unnamed.MessageSource;
import unnamed.MessageDatabase;
import unnamed.AnalyticsTracker;
import unnamed.PhotoCaptureListener;
import unnamed.RenewalMessageFactory;
import unnamed.SettingsUpdater;
import unnamed.LicenseRequestBuilder;
import unnamed.PortalClient;
import unnamed.Settings2;
import unnamed.Availability;
import unnamed.ActivationSettings;
import unnamed.EulaIndex;
import unnamed.ActivationHandler2;
import unnamed.SmsPhishingChecker;
import unnamed.ScanCommandConfig;
import unnamed.SimWatchController;
import unnamed.AntivirusManager;
import unnamed.FilterManager;
import unnamed.NumberFilter;
import unnamed.StatusNotifier;
import unnamed.CallBlockerModule;
import unnamed.PlaceholderImpl;
import unnamed.SessionHolder;
import unnamed.SmsCommandHandler;
import unnamed.DeviceFeatures;
import unnamed.TimeChangeListener;
import unnamed.DeviceAdminChecker;
import unnamed.OwnPackageBroadcastReceiver;
import unnamed.InitAppRunnable;
import unnamed.SoftResetTask;
import unnamed.HardResetTask;
import unnamed.WidgetUpdater;
import unnamed.IpmNotifier;
import unnamed.AlarmScheduler;
import unnamed.AlarmEventFactoryImpl;
import unnamed.ThreadCreationListener;
import unnamed.BlockDeviceTask;
import unnamed.AlarmTask;
import unnamed.LocationTask;
import unnamed.DeviceAdminLockTask;
import unnamed.DaemonConnectionListener;
import unnamed.ApplicationHolder;
import unnamed.DeviceAdminLocker;
import unnamed.MissedSmsScanner;
import unnamed.EmptyListHolder;
import unnamed.AppUtils;
import unnamed.LicenseController;
import unnamed.LicenseService;
import unnamed.PluginManager;
import unnamed.PluginManagerImpl;
import unnamed.AntiTheftSettings2;
import unnamed.AntivirusScanSettings;
import unnamed.GeneralSettings;
import unnamed.ModeSettings;
import unnamed.RateSettings;
import unnamed.SettingsRegistry;
import unnamed.SettingsMigrator;
import unnamed.SettingsStorage;
import unnamed.UpdateSettings;
import unnamed.StateListener2;
import unnamed.PrivacyProtectionWorker;
import unnamed.PrivacyWakeLock;
import unnamed.BasesDownloadTask;
import unnamed.TaskStartResult;
import unnamed.UpdateManager;
import unnamed.TaskManager;
import unnamed.ReadyCheck;

/**
 * Implements ServiceConnection to receive KMSDaemon, UncaughtExceptionHandler to dump crash
 * traces, and ReadyCheck by reporting network connectivity.
 */
public class KMSApplication extends Application implements IpmStoreProvider, MessageSource, ServiceConnection, Thread.UncaughtExceptionHandler, ReadyCheck {
	/**
	 * Three minutes in the background, measured with SystemClock.elapsedRealtime, before the
	 * enter-code screen is shown on return.
	 */
	private static final long AUTO_LOCK_TIMEOUT_MS = 180000;
	private static boolean sdkFlag;
	public static Context appContext;
	public static AlarmScheduler taskScheduler;
	public static UpdateManager updateManager;
	public PrivacyProtectionWorker protectionManager;
	/**
	 * Built in onCreate before launchSeparateProcess reads it through getExecutableInfo(); it is
	 * null until then.
	 */
	private static ScanCommandConfig executableInfoHolder;
	private FilterManager featureHub;
	private SessionHolder statsTracker;
	/**
	 * Held between 0 and 1 by onActivityStateChanged and onActivityPaused, so it records only
	 * whether an activity is currently in the foreground.
	 */
	private Integer resumedCount = 0;
	/**
	 * True while the timeout clock may be running; set again only by onActivityPaused when the
	 * timeout is armed.
	 */
	private boolean backgroundFlag = true;
	/**
	 * Together with signalled, forms a one-shot latch that initServices waits on in waitForSignal
	 * until another caller invokes signal().
	 */
	private static final Object waitLock = new Object();
	private static boolean signalled = false;
	/**
	 * elapsedRealtime at the moment the last activity paused while armed; 0 means no background
	 * interval is being timed.
	 */
	private long backgroundSince;
	private boolean timeoutReached;
	private boolean timeoutArmed;
	private final Object startLock = new Object();
	/**
	 * Volatile so isStarted can read it without taking startLock; written only at the very end of
	 * initServices.
	 */
	private volatile boolean started;
	private PrivacyWakeLock trialSession = null;
	/**
	 * Callbacks waiting for the daemon; each one is called once on the next connection and then
	 * removed. Access is guarded by the set's own monitor.
	 */
	private final Set<DaemonConnectionListener> serviceListeners = new HashSet<DaemonConnectionListener>();
	/**
	 * Volatile because the service callbacks replace it while other threads read it through
	 * getDaemon and the command helpers; null before binding and after disconnection.
	 */
	private volatile KMSDaemon daemon;
	private static AntivirusManager antivirusEngine;
	private static ConnectivityManager connectivityManager;
	/**
	 * Monitor for the lazy creation of connectivityManager in getConnectivityManager.
	 */
	private static Object connectivityLock = new Object();
	private final PluginManager moduleRegistry;
	private IpmScheduler coreManager;
	private final IpmMessageManager messageManager;
	private LicenseController licenseManager = new LicenseController();
	private static AntiThiefFacade antiThiefFacade = null;
	private PhotoCaptureListener pendingState;

	private final BroadcastReceiver packageRestartReceiver =
			new OwnPackageBroadcastReceiver(this);

	/**
	 * Captured by a field initializer, before onCreate installs this object as the default
	 * handler, so it holds the earlier handler and uncaughtException can hand off to it without
	 * calling itself.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Runs the definition-update download in slot 1; startUpdateCheck, attachUpdateHandler,
	 * detachUpdateHandler and cancelUpdate all address that same slot.
	 */
	private TaskManager updateScheduler = new TaskManager();

	/**
	 * Blocks until signalled is true, then clears it so each signal() releases exactly one wait. A
	 * signal() that arrives before the wait is not lost, because the flag stays set.
	 */
	private static void waitForSignal() {
		synchronized (waitLock) {
			while (!signalled) {
				try {
					waitLock.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt status but stays in the loop, so an interrupt does
					// not end the wait; only signal() does.
					Thread.currentThread().interrupt();
				}
			}
			signalled = false;
		}
	}

	static {
		// Native libraries load in this fixed order during class initialisation, before any
		// instance exists. A library that cannot be loaded throws UnsatisfiedLinkError and the
		// class fails to initialise.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("eka_serialization");
		System.loadLibrary("ksn_client");
		System.loadLibrary("uds");
		System.loadLibrary("url_reputation");
		System.loadLibrary("statistics");
		System.loadLibrary("native");
		System.loadLibrary("klcrypto");
		System.loadLibrary("signature_checker");
		System.loadLibrary("ipm_client");
		System.loadLibrary("cloud_info_client");
        SdkUtils.initCommonTasks();
	}

	/**
	 * Releases a thread blocked in waitForSignal; notify wakes only one waiter, and the flag
	 * remains set until that waiter consumes it.
	 */
	public static void signal() {
		synchronized (waitLock) {
			signalled = true;
			waitLock.notify();
		}
	}

	public KMSApplication() {
		new HashSet<Object>();
		new EmptyListHolder();
		// The plugin manager and message manager are final and built here, so they exist before
		// onCreate registers plugins and listeners on them.
		moduleRegistry = new PluginManagerImpl(new ApplicationHolder(this));
		messageManager = new IpmMessageManagerImpl(this, this);
	}

	public static LicenseController getLicenseController(KMSApplication application) {
		return application.licenseManager;
	}

	/**
	 * One-time second stage of startup. It depends on taskScheduler, coreManager and
	 * antiThiefFacade having been created in onCreate. A concurrent second caller waits on
	 * startLock and then skips everything, because started is already true. started is set only
	 * after every step completes, so a call that throws part way leaves it false.
	 */
	public final void initServices() {
		synchronized (startLock) {
			if (!isStarted()) {
				IntentFilter filter = new IntentFilter();
				// Listens for restart queries about packages; the receiver gets a reference to
				// this application.
				filter.addAction("android.intent.action.QUERY_PACKAGE_RESTART");
				filter.addDataScheme("package");
				registerReceiver(packageRestartReceiver, filter);

				AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
				// Resets entry 11 of the anti-theft settings to 0 and saves it before the
				// remaining settings objects are saved.
				antiTheftSettings.setValue(11, Integer.valueOf(0));
				antiTheftSettings.save();

				UpdateSettings schedulerSettings3 = (UpdateSettings) SettingsRegistry.getInstance().getSettings(3);
				schedulerSettings3.save();

				AntivirusScanSettings avUpgrader = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
				avUpgrader.save();

				Environment.getExternalStorageDirectory().getAbsolutePath();
				registerScreenReceivers();

				GeneralSettings generalSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
				licenseManager.showExpiredNotification();
				// Startup stops here until signal() is called, so the antivirus engine and
				// everything below it start only after that release.
				waitForSignal();
				antivirusEngine = new AntivirusManager(this);
				try {
					// A failing engine init is only logged, and the rest of startup continues with
					// the engine object still assigned.
					antivirusEngine.init(getExecutableInfo());
				} catch (Exception e) {
					Log.e("KMS", "Unable to init antivirus");
				}

				// status notification
				StatusNotifier.attach(licenseManager);

				if (generalSettings.isNotifications()) {
					StatusNotifier.show(false);
				}

				if (DeviceFeatures.hasTelephony()) {
					protectionManager = new PrivacyProtectionWorker(getApplicationContext());
				}

				featureHub = new FilterManager();
				statsTracker = new SessionHolder(getApplicationContext());
				featureHub.setSessionHolder(statsTracker);
				// Each taskScheduler.onProgress/onFailure call in this class passes a small slot
				// number; onProgress(4) here runs once per startup, after the filter manager is
				// wired to the session holder.
				taskScheduler.onProgress(4);

				new TimeChangeListener();
				antiThiefFacade.initialize();

                IpmSync imps = IpmSyncManager.getInstance();
                AlarmScheduler scheduler = taskScheduler;
                // Hands the sync component this application as provider, the shared settings
                // registry and the license controller, so it runs against the same state as the
                // rest of the app.
                imps.initialize(getApplicationContext(), getMessageManager(), scheduler, 14, 15,this, SettingsRegistry.getInstance(), new LicenseRequestBuilder(), new PlaceholderImpl(),
                        getLicenseSettings(), new SettingsUpdater());

				applySettings();
				applyRemoteSetting();
				// Runs after applySettings so the scheduler toggles are in place before any missed
				// update or scan is started.
				checkScheduledTasks();

				Intent daemonIntent = new Intent(this, KMSDaemon.class);
				// Starts KMSDaemon as a started service first, so it can keep running apart from
				// the binding; bindService then delivers it to onServiceConnected.
				startService(daemonIntent);

				if (!bindService(daemonIntent, this, BIND_AUTO_CREATE)) {
					Log.e("KMS", "KMSApplicaiton: can't bind KMSDaemon");
				}

				// Passes the license start time to the message scheduler that onCreate created.
				this.coreManager.updateTimestamp(licenseManager.getLicenseStatus().getStartTime());

                new IpmNotifier().showAllMessages();

                started = true;
			}
		}
	}

	/**
	 * Starts an update and/or a scan if a scheduled run was missed while the app was not running.
	 * Mode 2 skips the check, mode 1 uses a one-day period, and any other mode uses seven days on
	 * the configured weekday.
	 */
	private void checkScheduledTasks() {
		final UpdateSettings settings = (UpdateSettings) SettingsRegistry.getInstance().getSettings(3);
		final int updateScheduleMode = ((Integer) settings.getValue(3)).intValue();
		if (updateScheduleMode != 2) {
			final Long lastUpdate = (Long) settings.getValue(4);
			final long time = ((Long) settings.getValue(1)).longValue();
			final int day = ((Integer) settings.getValue(2)).intValue();
			final int days = updateScheduleMode == 1 ? 1 : 7;
			if (isScheduledTimeMissed(lastUpdate.longValue(), days, time, day, updateScheduleMode == 1)) {
				// startUpdateCheck records the start time in UpdateSettings entry 4, the same
				// value read above as lastUpdate, so the same missed slot is not caught again on
				// the next launch.
				startUpdateCheck(false, null, true);
			}
		}

		final AntivirusScanSettings antivirusScanSettings = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
		final int scanScheduleMode = ((Integer) antivirusScanSettings.getValue(3)).intValue();
		if (scanScheduleMode != 2) {
			final Long lastScan = (Long) antivirusScanSettings.getValue(7);
			final long time = ((Long) antivirusScanSettings.getValue(4)).longValue();
			final int day = ((Integer) antivirusScanSettings.getValue(5)).intValue();
			final int days = scanScheduleMode == 1 ? 1 : 7;
			if (isScheduledTimeMissed(lastScan.longValue(), days, time, day, scanScheduleMode == 1)) {
				// With a null listener, this only starts the scheduled scan, and only if license
				// feature 8 is available.
				notifyThreadCreated(null);
			}
		}
	}

	/**
	 * Builds the most recent scheduled moment at or before now and reports whether the last run
	 * came earlier than it. Hour and minute come from scheduledTimeUtc read in GMT. Example, daily
	 * at 03:00: at 10:00 the moment is today 03:00, and a run yesterday at 03:05 is before it, so
	 * true. At 02:00, today 03:00 is still ahead, so one day is subtracted; yesterday 03:05 is not
	 * before yesterday 03:00, so false. A targetTime of 0 always gives false.
	 */
	private static boolean isScheduledTimeMissed(final long targetTime, final int days, final long scheduledTimeUtc, final int dayOfWeek, final boolean isDaily) {
		boolean res = false;
		if (targetTime != 0) {
			final Date now = new Date();
			final GregorianCalendar nowCal = new GregorianCalendar();
			nowCal.setTime(now);
			final GregorianCalendar timeCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			timeCal.setTimeInMillis(scheduledTimeUtc);
			if (!isDaily) {
				// Weekly mode moves the date to the configured weekday within the current week; if
				// that lands after now, the seven-day step below moves it back a week.
				nowCal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			}
			final int hour = timeCal.get(Calendar.HOUR_OF_DAY);
			final int minute = timeCal.get(Calendar.MINUTE);
			nowCal.set(Calendar.HOUR_OF_DAY, hour);
			nowCal.set(Calendar.MINUTE, minute);
			nowCal.set(Calendar.SECOND, 0);
			Date expectedUpdate = nowCal.getTime();
			if (expectedUpdate.after(now)) {
				nowCal.add(Calendar.DAY_OF_YEAR, -days);
				expectedUpdate = nowCal.getTime();
			}
			res = new Date(targetTime).before(expectedUpdate);
			if (res) {
				Log.e("KMS-missing", "result is true");
			}
		}
		return res;
	}

	public final boolean isStarted() {
		return this.started;
	}

	@Override
	public void onCreate() {
		// The steps run in a fixed order. initSdkPaths sets appContext before AppUtils.init and
		// before any caller of getInstance. executableInfoHolder exists before
		// launchSeparateProcess. taskScheduler is created before coreManager and licenseManager,
		// which both receive it.
		super.onCreate();
		KMSLog.setLevel(KMSLog.Level.ERROR);
		KMSLog.log("KMS", "Application thread id = " + String.valueOf(Thread.currentThread().getId()));
		initSdkPaths();
		AppUtils.init(appContext);
		// Must run before the scheduler and license controller are built, because its result is
		// passed to licenseManager.init; it also saves the upgraded settings version.
		boolean launchedBeforeUpdate = isFirstLaunch();
		if (launchedBeforeUpdate) {
			SettingsMigrator.clearPendingValue();
			DefaultActionHandler.trackApplicationUpdate();
		}
		updateManager = new UpdateManager();
		// Installed after the earlier handler was captured in defaultExceptionHandler, so crashes
		// from here on are written to stack.trace and then passed to that earlier handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
		executableInfoHolder = new ScanCommandConfig(this);
		launchSeparateProcess();

        taskScheduler = new AlarmScheduler(this, new AlarmEventFactoryImpl());
        coreManager = new IpmScheduler(licenseManager, taskScheduler, messageManager,
                new RenewalMessageFactory(this), this, 16);
        licenseManager.init(taskScheduler, this, updateScheduler, launchedBeforeUpdate);
		WidgetUpdater.register(licenseManager);
		WidgetUpdater.updateWidgetIfChanged(this, true);
		WidgetUpdater.updateWidget(this);
		SettingsRegistry sf = SettingsRegistry.getInstance();
		GeneralSettings generalSettings = (GeneralSettings) sf.getSettings(6);
		applyStartupSettings(generalSettings.isBlocked());
		// The background InitAppRunnable starts only when the stored EULA version equals the index
		// this build reports; otherwise no worker thread is started here.
		boolean isEulaBuild = EulaIndex.getEulaIndex(this) == generalSettings.getCurrentEulaVersion();
		if (isEulaBuild) {
			Thread workerThread = new Thread(new InitAppRunnable(this));
			// Priority 1 is Thread.MIN_PRIORITY, so this start-up work yields to the UI thread.
			workerThread.setPriority(1);
			workerThread.start();
		}

		moduleRegistry.addPlugin(CallBlockerModule.class);
		moduleRegistry.enablePlugin("CallBlocker");
        this.messageManager.addListener(coreManager);
		// Created here but initialised only in initServices, so getAntiThiefFacade returns an
		// uninitialised object until then and null before onCreate reaches this line.
		antiThiefFacade = new AntiThiefFacade(getApplicationContext());
	}

	/**
	 * Stores a freshly generated code through the GeneralSettings setter; the old code is
	 * replaced.
	 */
	public static void regenerateRecoveryCode() {
		String recoveryCode = PortalClient.generateRecoverCode();
		GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
		settings.setRecoveryCode(recoveryCode);
	}

	/**
	 * Returns true only when a settings file (prefs.dat, or the older version's shared_prefs/prefs.xml
	 * that SettingsStorage migrates) already exists with a version other than 2. In every case the
	 * settings version is then upgraded and saved, so a second call in the same install returns false.
	 */
	private static boolean isFirstLaunch() {
		boolean fromMajorVersion = false;
		File prefsFile = SettingsStorage.getPrefsFile();
		boolean sharedPreferencesFileExists = prefsFile.exists()
				|| new File(prefsFile.getParentFile().getParentFile(), "shared_prefs/prefs.xml").exists();
		GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
		if (sharedPreferencesFileExists && settings.getCurrentSettingsVersion() != 2) {
            fromMajorVersion = true;
        }
        // The upgrade and save run together under the GeneralSettings class monitor.
        synchronized (GeneralSettings.class) {
			settings.upgradeSettingsVersion();
			settings.save();
		}
		return fromMajorVersion;
	}

	private void initSdkPaths() {
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package is treated as fatal; the RuntimeException stops onCreate
			// before appContext is set.
			throw new RuntimeException("Can't find application package");
		}
		appContext = getApplicationContext();
		String appDataDir = appInfo.dataDir;
		String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		SdkUtils.startLogging(appDataDir, externalStorageDir);
	}

	private static void applyStartupSettings(boolean isDeviceBlocked) {
		if (isDeviceBlocked) {
			// A device recorded as blocked is locked again at every start, before the SIM watcher
			// starts.
			DeviceAdminLocker.lockAndMark();
		}
		SimWatchController.getInstance().start();
	}

	private void registerScreenReceivers() {
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.intent.action.SCREEN_OFF");
		screenFilter.addCategory("android.intent.category.DEFAULT");
		BroadcastReceiver receiver = new ScreenStateChangedReceiver();
		// The same receiver instance is registered under two filters, one for screen-off and one
		// for screen-on, on the application context.
		getApplicationContext().registerReceiver(receiver, screenFilter);

		IntentFilter screenFilterOn = new IntentFilter();
		screenFilterOn.addAction("android.intent.action.SCREEN_ON");
		screenFilterOn.addCategory("android.intent.category.DEFAULT");
		getApplicationContext().registerReceiver(receiver, screenFilterOn);
	}

	/**
	 * Public entry for settings screens; it re-applies the two scheduler toggles that initServices
	 * first applied.
	 */
	public final void reapplySettings() {
		applySettings();
	}

	private void applySettings() {
		applyCallSetting();
		applyNetworkSetting();
	}

	private static void applyNetworkSetting() {
		SettingsRegistry sf = SettingsRegistry.getInstance();
		AntivirusScanSettings antivirusScanSettings = (AntivirusScanSettings) sf.getSettings(0);
		// Despite the variable's name, a scan mode other than 2 calls onProgress(0) and mode 2
		// calls onFailure(0).
		boolean schedulerDisabled = ((Integer) antivirusScanSettings.getValue(3)).intValue() != 2;
		if (schedulerDisabled) {
			taskScheduler.onProgress(0);
		} else {
			taskScheduler.onFailure(0);
		}
	}

	/**
	 * Only acts on devices with telephony. When active, it releases slot 2 and any held wake lock.
	 * When inactive, the ModeSettings timeout decides: -1 does nothing, 0 takes a wake lock and
	 * queues a request at once with a null number, and any other value takes the wake lock and
	 * hands the work to scheduler slot 2.
	 */
	public final void onTrialStateChanged(boolean isActive) {
		if (DeviceFeatures.hasTelephony()) {
			if (isActive) {
				taskScheduler.onFailure(2);
				if (this.trialSession != null) {
					PrivacyProtectionWorker.removeListener(this.trialSession);
					this.trialSession.releaseWakeLock();
					this.trialSession = null;
				}
			} else {
				ModeSettings modeSettings = (ModeSettings) SettingsRegistry.getInstance().getSettings(4);
				if (modeSettings.getTimeout() != -1) {
					if (modeSettings.getTimeout() == 0) {
						this.trialSession = new PrivacyWakeLock();
						PrivacyProtectionWorker.addListener(this.trialSession);
						enqueueRequestForNumber(null);
					} else {
						this.trialSession = new PrivacyWakeLock();
						PrivacyProtectionWorker.addListener(this.trialSession);
						taskScheduler.onProgress(2);
					}
				}
			}
		}

	}

	/**
	 * Requires license feature 18 and telephony; protectionManager is created in initServices only
	 * on telephony devices, so the same check keeps it from being used when absent.
	 */
	public final void enqueueRequestForNumber(String str) {
		if (licenseManager.getLicenseStatus().isFeatureAvailable(18) && DeviceFeatures.hasTelephony()) {
			protectionManager.enqueueRequestForNumber(str);
		}
	}

	private static void applyCallSetting() {
		SettingsRegistry sf = SettingsRegistry.getInstance();
		UpdateSettings schedulerSettings = (UpdateSettings) sf.getSettings(3);
		// Despite the variable's name, an update mode other than 2 calls onProgress(1) and mode 2
		// calls onFailure(1).
		boolean schedulerDisabled = ((Integer) schedulerSettings.getValue(3)).intValue() != 2;
		if (schedulerDisabled) {
			taskScheduler.onProgress(1);
		} else {
			taskScheduler.onFailure(1);
		}
	}

	public static void applyRemoteSetting() {
		SettingsRegistry sf = SettingsRegistry.getInstance();
		RateSettings rateSettings = (RateSettings) sf.getSettings(8);
		// Any nonzero value in RateSettings entry 4 calls onProgress(5); 0 calls onFailure(5).
		boolean schedulerDisabled = ((Integer) rateSettings.getValue(4)).intValue() != 0;
		if (schedulerDisabled) {
			taskScheduler.onProgress(5);
		} else {
			taskScheduler.onFailure(5);
		}
	}

	/**
	 * Counts toward the rate prompt only while RateSettings entry 4 equals 1. Example: stored
	 * counts 0 and 1 become 1 and 2 and are saved; at 2, the new count 3 exceeds 2, so entry 1 is
	 * set true and the count stays 2.
	 */
	public static void incrementPromptCount() {
		RateSettings rateSettings = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
		if (((Integer) rateSettings.getValue(4)).intValue() == 1) {
			int promptCount = ((Integer) rateSettings.getValue(3)).intValue() + 1;
			int promptsBeforeContinueNo = 2;
			if (promptCount > promptsBeforeContinueNo) {
				rateSettings.setValue(1, Boolean.valueOf(true));
			} else {
				rateSettings.setValue(3, Integer.valueOf(promptCount));
			}
			rateSettings.save();
		}
	}

	/**
	 * Entry 1 of RateSettings is the show-rate-us flag read by handleActivityVisibility. It is
	 * cleared after the screen is launched, so the prompt appears once, and set true otherwise, so
	 * the next visible activity tries again.
	 */
	private void showRateUsIfNeeded() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the first task getRunningTasks returns and reads its top activity.
		ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
		String topActivityPackageName = taskInfo.topActivity.getPackageName();
		String topActivityClassName = taskInfo.topActivity.getClassName();
		String appPackageName = getPackageName();
		String entercodeClassName = KMSEnterCodeActivity.class.getName();
		// True only when the top activity belongs to another package and is not the enter-code
		// screen; in that case the prompt is not shown over the other app.
		boolean otherLauncherActivityStarted = !topActivityPackageName.equals(appPackageName)
				&& !topActivityClassName.equals(entercodeClassName);
		RateSettings rateSettings = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
		boolean previousLauncherActivityPaused = getResumedCount() > 0;
		if (previousLauncherActivityPaused && isNetworkConnected() && !otherLauncherActivityStarted) {
			Intent intent = new Intent(this, KMSRateUsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			rateSettings.setValue(1, Boolean.valueOf(false));
		} else {
			rateSettings.setValue(1, Boolean.valueOf(true));
		}
		rateSettings.save();
	}

	/**
	 * Lazily fetches the system service using double-checked locking. Before onCreate sets
	 * appContext it returns null without caching, so isNetworkConnected then reports false.
	 */
	private static ConnectivityManager getConnectivityManager() {
		if (connectivityManager == null && appContext != null) {
			synchronized (connectivityLock) {
				if (connectivityManager == null) {
					connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
			}
		}
		return connectivityManager;
	}

	public static boolean isNetworkConnected() {
		boolean networkConnected = false;
		ConnectivityManager manager = getConnectivityManager();
		if (manager != null) {
			NetworkInfo netInfo = manager.getActiveNetworkInfo();
			if (netInfo != null) {
				// Counts a connecting network as connected; no active network gives false.
				networkConnected = netInfo.isConnectedOrConnecting();
			}
		}
		return networkConnected;
	}

	/**
	 * Starts the engine's scheduled scan only when license feature 8 is available; the listener,
	 * if given, receives the scan thread.
	 */
	public final void notifyThreadCreated(final ThreadCreationListener listener) {
		if (licenseManager.getLicenseStatus().isFeatureAvailable(8)) {
			Thread scanThread = antivirusEngine.startScheduledScan();
			if (listener != null) {
				listener.onThreadCreated(scanThread);
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Daemon wiring happens here rather than in initServices because the daemon only exists
		// once the binding completes.
		daemon = ((KMSDaemon.Binder) service).getDaemon();
		if (DeviceFeatures.hasTelephony()) {
			protectionManager.setCallback(daemon.getStorage());
			daemon.addListener(protectionManager);
		}
		statsTracker.setCallback(daemon.getStorage());
		daemon.addListener(new SmsCommandHandler());
		daemon.addListener(featureHub);
		// The checker reads sms_apOn at each SMS, so switching it takes effect at once.
		daemon.addListener(SmsPhishingChecker.create(this));
		// Storage is opened after every listener is registered, and it is closed in onTerminate.
		daemon.getStorage().open();
		Thread workerThread = new Thread(new MissedSmsScanner(this));
		workerThread.start();
		// URL filtering starts only when the server settings turn it on and license feature 36 is
		// available.
		if (SettingsRegistry.getServerSettings().getApOn() && licenseManager.getLicenseStatus().isFeatureAvailable(36)) {
			startDaemonWork();
		}
        // Each waiting listener is called once and removed; a listener added later stays queued
        // until the next connection.
        synchronized (serviceListeners) {
			Iterator<DaemonConnectionListener> iter = serviceListeners.iterator();
			while (iter.hasNext()) {
				DaemonConnectionListener listener = iter.next();
				listener.onDaemonConnected();
				iter.remove();
			}
		}
	}

	public final boolean checkActivity(final Activity activity, Availability availability) {
		return handleActivityVisibility(activity, availability);
	}

	/**
	 * For an available activity, it records a resume and shows the enter-code screen in mode 3 if
	 * this is the only resumed activity and the background timeout has run out. Otherwise it
	 * offers the rate prompt when the flag is set. An unavailable activity clears the timer. The
	 * method always returns false.
	 */
	public final boolean handleActivityVisibility(final Activity activity, Availability availability) {
		if (availability.isAvailable()) {
			onActivityStateChanged(false);
			if (getResumedCount() == 1 && isTimeoutExpired()) {
				final Intent intent = new Intent(activity, KMSEnterCodeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// No-history plus the entercodenonext extra keep the lock screen off the back
				// stack after the code is entered.
				intent.putExtra("com.evvania.gui.entercodenonext", true);
				intent.putExtra("com.evvania.gui.entercodemode", 3);
				activity.startActivity(intent);
			} else {
				RateSettings rateSettings = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
				boolean shouldShowRateUs = (Boolean) rateSettings.getValue(1);
				if (shouldShowRateUs) {
					showRateUsIfNeeded();
				}
			}
		} else {
			onActivityStateChanged(true);
		}
		return false;
	}

	@Override
	public void onTerminate() {
        AnalyticsTracker.getInstance().dispatch();
        if (daemon != null) {
			// Closes the storage that onServiceConnected opened, if a daemon is still bound.
			daemon.getStorage().close();
		}
		AppUtils.refreshSdk();
		AntivirusManager.release();
		SdkUtils.releaseAllLoggers();
		super.onTerminate();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Queued listeners are discarded without being called; callers must register again for the
		// next connection.
		daemon = null;
		synchronized (serviceListeners) {
			Iterator<DaemonConnectionListener> iter = serviceListeners.iterator();
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
			}
		}
	}

	public final void activateDefault(final ActivationHandler2 activationHandler) {
		activateLicense(activationHandler, null, null);
	}

	/**
	 * A null or empty code switches to trial activation with the code from ActivationSettings. If
	 * those settings cannot be built, a toast is shown and nothing is activated or tracked. The
	 * tracked label records which of the two paths ran.
	 */
	public final void activateLicense(final ActivationHandler2 activationHandler, String code, final String email) {
		GA.Label actionLabel = GA.Label.EnterActivationCode;
		if (TextUtils.isEmpty(code)) {
			actionLabel = GA.Label.ActivateTrial;
			ActivationSettings activationSettings;
			try {
				activationSettings = new ActivationSettings(this);
			} catch (Exception e) {
				Toast.makeText(this,
						R.string.str_activation_method_is_not_available,
						Toast.LENGTH_LONG).show();
				return;
			}
			code = activationSettings.getTrialCode();
		}
		this.licenseManager.activateWithCode(code, email, activationHandler);
		DefaultActionHandler.trackActivation(actionLabel);
	}

	/**
	 * Returns -1 when license feature 0 is missing or the task fails to start. It returns 1 when
	 * slot 1 already has a running task and -2 when the slot is busy without one; otherwise it
	 * returns the start status. Synchronized so two callers cannot both find slot 1 free.
	 */
	public final synchronized int startUpdateCheck(final boolean initUpdate, final ThreadCreationListener listener, final boolean showUpdateStartedNotif) {
		int res = -1;
		if (licenseManager.getLicenseStatus().isFeatureAvailable(0)) {
			if (updateScheduler.isBusy(1)) {
				if (updateScheduler.isSlotTaskRunning(1)) {
					return 1;
				}
				return -2;
			}
			AtomicBoolean flag = new AtomicBoolean(false);
			BasesDownloadTask task = new BasesDownloadTask(initUpdate, flag);
			final TaskStartResult startResult = updateScheduler.startTask(1, task, 1, flag);
			res = startResult.status;
			// Only a started, non-initial update records its start time in UpdateSettings entry 4,
			// which checkScheduledTasks reads as the last update.
			if (res != -1 && !initUpdate) {
				if (showUpdateStartedNotif) {
					AppUtils.showBlockingNotification(appContext, KMSEnterCodeActivity.class,
							0, appContext.getString(R.string.str_scheduled_update_started));
				}
				UpdateSettings settings = (UpdateSettings) SettingsRegistry.getInstance().getSettings(3);
				long timestamp = new GregorianCalendar().getTimeInMillis();
				settings.setValue(4, Long.valueOf(timestamp));
				settings.save();
			}
			if (listener != null) {
				listener.onThreadCreated(startResult.thread);
			}
		}
		return res;
	}

	/**
	 * Attaches the handler only while a slot 1 task is actually running; otherwise it returns
	 * false and attaches nothing.
	 */
	public final boolean attachUpdateHandler(final Handler h) {
		if (updateScheduler.isBusy(1) && updateScheduler.isSlotTaskRunning(1)) {
			return updateScheduler.addSlotListener(1, h);
		}
		return false;
	}

	public final void detachUpdateHandler(final Handler h) {
		if (updateScheduler.isBusy(1)) {
			updateScheduler.removeSlotListener(1, h);
		}
	}

	public final void cancelUpdate() {
		updateScheduler.cancelSlot(1);
	}

	public final KMSDaemon getDaemon() {
		return daemon;
	}

	public final void addServiceListener(final DaemonConnectionListener listener) {
		synchronized (serviceListeners) {
			serviceListeners.add(listener);
		}
	}

	/**
	 * Each remote command below runs its task on a new thread so the caller is not blocked.
	 */
	public final void handleWipeCommand(final String licenseKey, final String currentLicenseKey) {
		Thread thread = new Thread(new SoftResetTask(this, licenseKey, currentLicenseKey));
		thread.start();
	}

	public final void handleFullResetCommand(final String email, final String licenseKey) {
		Thread thread = new Thread(new HardResetTask(this, email, licenseKey));
		thread.start();
	}

	public final void handleLockCommand(final String email, final String currentLicenseKey) {
		Thread thread = new Thread(new BlockDeviceTask(this, email, currentLicenseKey));
		thread.start();
	}

	public final void handleAlarmCommand(final String licenseKey, final String callback) {
		Thread thread = new Thread(new AlarmTask(this, licenseKey, callback));
		thread.start();
	}

	public final void handleLocateCommand(final String email, final String phoneNumber) {
		Thread t = new Thread(new LocationTask(this, email, phoneNumber));
		t.start();
	}

	/**
	 * Acts only when the password or its hash matches, license feature 18 is available, the device
	 * has telephony and ModeSettings allows the SMS switch. It then takes a wake lock and queues a
	 * request for the given number.
	 */
	public final synchronized void handleHideCommand(final String email, final String phoneNumber) {
		final boolean shouldEnableTrial = (AppUtils.checkPassword(email)
				|| AppUtils.checkPasswordHash(email))
				&& licenseManager.getLicenseStatus().isFeatureAvailable(18)
				&& DeviceFeatures.hasTelephony()
				&& ((ModeSettings) SettingsRegistry.getInstance().getSettings(4)).isSwitchSms();

		if (shouldEnableTrial) {
			trialSession = new PrivacyWakeLock();
			PrivacyProtectionWorker.addListener(trialSession);
			enqueueRequestForNumber(phoneNumber);
		}
	}

	public static void flushCaches() {
		SimWatchController.getInstance().restart();
	}

	/**
	 * Writes the trace and one level of cause to stack.trace in external storage. The file is
	 * overwritten and is written only when storage is mounted; I/O errors are ignored. The earlier
	 * default handler always runs afterwards.
	 */
	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		StackTraceElement[] elem = ex.getStackTrace();
		StringBuffer buf = new StringBuffer(ex.toString() + "\n\n");
		buf.append("--------- Stack trace ---------\n\n");
		for (int i = 0; i < elem.length; i++) {
			buf.append("    " + elem[i].toString() + "\n");
		}
		buf.append("-------------------------------\n\n");
		buf.append("--------- Cause ---------\n\n");
		Throwable cause = ex.getCause();
		if (cause != null) {
			buf.append(cause.toString() + "\n\n");
			elem = cause.getStackTrace();
			for (int i = 0; i < elem.length; i++) {
				buf.append("    " + elem[i].toString() + "\n");
			}
		}
		buf.append("-------------------------------\n\n");
		try {
			File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/stack.trace");
			if ("mounted".equals(Environment.getExternalStorageState())) {
				if (!outFile.exists()) {
					outFile.createNewFile();
				}
				FileOutputStream trace = new FileOutputStream(outFile);
				trace.write(buf.toString().getBytes());
				trace.close();
			}
		} catch (IOException e) {
			// ignore
		}
		defaultExceptionHandler.uncaughtException(thread, ex);
	}

	public final void launchCheckIfNeeded() {
		// The admin lock task runs on a new thread when the SDK is older than 8 or device admin is
		// not active.
		if (!AppUtils.isSdkAtLeast8() || !DeviceAdminChecker.isAdminActive(this)) {
			Thread checkThread = new Thread(new DeviceAdminLockTask(this));
			checkThread.start();
		}
	}

	/**
	 * A true argument clears the timer. A false one checks the background interval: 180000 ms or
	 * more sets timeoutReached and disarms the timeout, and less clears it. The resume count is
	 * then capped at 1. Example: paused at 1000 s, resumed at 1200 s of elapsedRealtime gives
	 * 200000 ms, so the timeout counts as reached.
	 */
	private void onActivityStateChanged(boolean isPaused) {
		if (isPaused) {
			backgroundSince = 0;
			backgroundFlag = false;
		} else {
			if (backgroundFlag) {
				if (backgroundSince != 0) {
					final long timeInBackground = SystemClock.elapsedRealtime() - backgroundSince;
					if (timeInBackground >= AUTO_LOCK_TIMEOUT_MS && !timeoutReached) {
						timeoutReached = true;
						timeoutArmed = false;
					} else if (timeInBackground < AUTO_LOCK_TIMEOUT_MS) {
						timeoutReached = false;
					}
				}
			}
			resumedCount++;
			if (resumedCount > 1) {
				resumedCount = 1;
			}
			backgroundFlag = false;
		}
	}

	/**
	 * Clamps at 0 so an extra pause cannot make the count negative; the background clock starts
	 * only when the count reaches 0 while the timeout is armed.
	 */
	public final void onActivityPaused() {
		resumedCount--;
		if (resumedCount < 0) {
			resumedCount = 0;
		}
		if (resumedCount == 0) {
			if (timeoutArmed) {
				timeoutReached = false;
				backgroundFlag = true;
				backgroundSince = SystemClock.elapsedRealtime();
			}
		}
	}

	/**
	 * Recomputes the flag from elapsed time whenever a background start is recorded; with
	 * backgroundSince at 0 it returns the last stored value.
	 */
	public final boolean isTimeoutExpired() {
		if (backgroundSince != 0) {
			final long timeInBackground = SystemClock.elapsedRealtime() - backgroundSince;
			timeoutReached = timeInBackground >= AUTO_LOCK_TIMEOUT_MS;
		}
		return timeoutReached;
	}

	private Integer getResumedCount() {
		return resumedCount;
	}

	/**
	 * Arming resets the clock; the countdown begins at the next pause that brings the resume count
	 * to 0.
	 */
	public final void armTimeout() {
		timeoutArmed = true;
		timeoutReached = false;
		backgroundSince = 0;
	}

	/**
	 * Disarming marks the timeout as reached with no clock running, so isTimeoutExpired keeps
	 * returning true until armTimeout is called.
	 */
	public final void disarmTimeout() {
		timeoutArmed = false;
		timeoutReached = true;
		backgroundSince = 0;
	}

	public final boolean isTimeoutArmed() {
		return timeoutArmed;
	}

	public final void removeProtectionCallback(StateListener2 stateListener) {
		if (DeviceFeatures.hasTelephony()) {
			PrivacyProtectionWorker.removeListener(stateListener);
		}
	}

	public static boolean isSdkFlag() {
		return sdkFlag;
	}

	public static void setSdkFlag(boolean flag) {
		sdkFlag = flag;
	}

	/**
	 * Like the two daemon helpers below, does nothing while no daemon is bound.
	 */
	public final void sendCommand(String command) {
		if (daemon != null) {
			daemon.notifyBlocked(command);
		}
	}

	public final void startDaemonWork() {
		if (daemon != null) {
			daemon.enableUrlFilter();
		}
	}

	/**
	 * A false argument calls disableUrlFilter and true calls refreshUrlFilter, so resumeDaemon
	 * disables the filter.
	 */
	public final void setDaemonPaused(boolean isPaused) {
		if (daemon != null) {
			if (!isPaused) {
				daemon.disableUrlFilter();
			} else {
				daemon.refreshUrlFilter();
			}
		}
	}

	public final void resumeDaemon() {
		setDaemonPaused(false);
	}

	/**
	 * Returns null until initServices has created the filter manager.
	 */
	public final NumberFilter getFeatureState() {
		return featureHub != null ? featureHub.getNumberFilter() : null;
	}

	public static AntiThiefFacade getAntiThiefFacade() {
		return antiThiefFacade;
	}

	public final void setPendingState(PhotoCaptureListener pendingState) {
		this.pendingState = pendingState;
	}

	public final PhotoCaptureListener getPendingState() {
		return pendingState;
	}

	/**
	 * Works like incrementPromptCount but counts in RateSettings entry 2; it acts only while entry
	 * 4 equals 1, and a count above 2 sets entry 1 instead of being stored.
	 */
	public static void incrementRateCounterAlt() {
		RateSettings rateSettings = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
		if (((Integer) rateSettings.getValue(4)).intValue() == 1) {
			int promptCount = ((Integer) rateSettings.getValue(2)).intValue() + 1;
			if (promptCount > 2) {
				rateSettings.setValue(1, true);
			} else {
				rateSettings.setValue(2, promptCount);
			}
			rateSettings.save();
		}
	}

	public final LicenseService getLicenseSettings() {
		return licenseManager;
	}

	public static Settings2 getExecutableInfo() {
		return executableInfoHolder;
	}

	/**
	 * Marks the helper executable as 755 and waits for chmod, then launches it. A missing file is
	 * only logged. The files directory is created by writing a stub file if needed. Any
	 * IOException along the way falls back to installAndLaunch.
	 */
	private void launchSeparateProcess() {
		File file = null;
		try {
            file = new File(getExecutableInfo().getExecutablePath());
            if (!file.exists()) {
                Log.e("KMSApplicaiton: ", "executable for separate process doesn't exist");
            }
            Process chmod = Runtime.getRuntime().exec("chmod 755 " + file);
            try {
                chmod.waitFor();
            } catch (InterruptedException ex) {
            }
            if (!getFilesDir().exists()) {
                // if default directory for this application doesn't exist, create it
                openFileOutput("stub", 0).close();
            }
            Runtime.getRuntime().exec(getExecutableInfo().getLaunchCommand());
        } catch (IOException ioex) {
            ioex.printStackTrace();
            installAndLaunch(getExecutableInfo());
        }
	}

	/**
	 * Copies the executable into the app's private directory under a fixed name. Only when the
	 * copy succeeds does it update the stored path, mark the file 755 and launch it from there;
	 * failures are printed and nothing is launched.
	 */
	private void installAndLaunch(Settings2 settings) {
		File file = new File(settings.getExecutablePath());
        File dir = getDir("", 0);
        File file1 = new File(dir, "libscan_kavd.so");
		Process chmod;
		try {
			if ((file1.exists() || file1.createNewFile()) && AppUtils.copyFile(file, file1)) {
				settings.setPath(file1.getAbsolutePath());
				chmod = Runtime.getRuntime().exec("chmod 755 " + file1);
				try {
					chmod.waitFor();
				} catch (InterruptedException ex) {
				}
				Runtime.getRuntime().exec(settings.getLaunchCommand());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * appContext holds getApplicationContext(), which is this Application instance; it is null
	 * before onCreate runs initSdkPaths.
	 */
	public static KMSApplication getInstance() {
		return (KMSApplication) appContext;
	}

	public final PluginManager getModuleRegistry() {
		return moduleRegistry;
	}

    /**
     * Each call builds a new store object rather than returning a shared one.
     */
    @Override
    public final IpmContentStore getContentStore() {
        return new MessageDatabase(this);
    }

    @Override
    public final IpmRecordStore getStore() {
        return new IpmNotifier();
    }

	public final IpmMessageManager getMessageManager() {
		return messageManager;
	}

	public final IpmScheduler getCoreManager() {
		return coreManager;
	}

	/**
	 * Readiness means network connectivity; it is false before appContext is set.
	 */
	@Override
	public final boolean isReady() {
		return KMSApplication.isNetworkConnected();
	}
}
