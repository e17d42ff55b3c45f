package com.google.android.apps.analytics.easytracking;

/**
 * Names of the analytics events: the categories, actions and labels that the track calls of
 * DefaultActionHandler send through unnamed.AnalyticsTracker (and on through EasyTrackerWrapper).
 */
public final class GA {

	private GA() {
	}

	/** The label of an on/off toggle event. */
	public static String a(boolean enabled) {
		return enabled ? "On" : "Off";
	}

	public enum TrackCategory {
		MainScreen, Functions, AppStats, Activation, Purchase, Times
	}

	public enum TrackMainScreenActions {
		ShowAntiVirus, ShowAntiThief, ShowAntiPhishing, ShowAntiSpam, ShowPrivacyProtection, ShowAdditionalInfo
	}

	public enum TrackFunctionActions {
		ShowAntiVirusSettings, ShowAntiVirusHelp, ShowAntiThiefHelp, ShowAntiPhishingHelp, ShowReports,
		AntiPhishingToggleMode,
		AntivirusChangeProtectionLevel, AntivirusToggleCloudScanMode, AntivirusToggleRiskWareMode,
		AntivirusChangeSchedulerMode, AntivirusChangeFileTypeScanMode, AntivirusUpdate,
		AntiThiefToggleDevicLockMode, AntiThiefToggleDataWipeMode, AntiThiefToggleFactoryResetMode,
		AntiThiefToggleAlarmMode, AntiThiefToggleSimWatchMode, AntiThiefToggleFindLocationMode,
		AntiThiefToggleMugshotMode,
		AntiSpamAddBlockedPhone, AntiSpamAddWhitePhone,
		PrivacyProtectionHide, PrivacyProtectionUnhide,
		ToggleStatusBarNotificationValue
	}

	public enum TrackTimes {
		FirstWizardCompletionTimeInSeconds
	}

	public enum AppStats {
		Scan, UpdateApplication, ApplicationError, Uninstall, SmsSent, SmsReceived
	}

	public enum Activation {
		Activate, ActivationFinished
	}

	public enum Purchase {
		Purchase
	}

	public enum Label {
		ActivateTrial, EnterActivationCode, PurchaseOnline
	}

	public enum SmsType {
		Alarm, Locate, DataWipe, FullReset, PrivacyProtection, DeviceLock
	}

	public enum AVScanType {
		InstalledAppsScan, FullScan, FolderScan
	}

	public enum ASWindowType {
		SettingsWindow, PopupWindow
	}

	public enum PPHideItems {
		Contacts, CallsHistory, SmsHistory, IncomingSms, IncomingCalls
	}

	/** Object types of a scan, in the order of the scan_checked_object_types choice. */
	public enum AVFileTypeScanMode {
		AllFiles, ExecutableFiles;

		public static String getMode(int mode) {
			return label(values(), mode);
		}
	}

	/** Scan schedule, in the order of the auto_scan_modes choice (0 weekly, 1 daily, 2 manual). */
	public enum AVSchedulerMode {
		Weekly, Daily, Manual;

		public static String getMode(int mode) {
			return label(values(), mode);
		}
	}

	/** Real-time protection level: 0 off, 1 recommended, 2 full. */
	public enum AVProtectionLevel {
		Off, Recommended, Full;

		public static String getProtectionLevel(int level) {
			return label(values(), level);
		}
	}

	private static String label(Enum<?>[] values, int index) {
		return (index >= 0 && index < values.length) ? values[index].toString() : "Unknown";
	}
}
