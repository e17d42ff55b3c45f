/*
 * Routes UI actions to per-feature handlers that check license feature codes, flip and save
 * settings, open screens or dialogs, and send analytics events. dispatchAction reads the
 * ActionType stored on each Action constant and calls one of six handler methods. The
 * privacy-protection and anti-spam handlers are empty, and every handler is protected and
 * non-final, so a subclass can replace any of them. All handlers share the Activity given to the
 * constructor, which they use to start activities, show dialogs and reach the application object.
 * The static track methods wrap AnalyticsTracker.sendEvent with fixed categories and action names
 * and need no instance.
 */
package com.evvania.kmsshared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.apps.analytics.easytracking.Converter;
import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.settings.BaseSettingsActivity;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.gui.LicenseExpiredInfoActivity;
import com.evvania.updater.gui.UpdateActivity;

import unnamed.AnalyticsTracker;
import unnamed.ActivationChoiceScreen;
import unnamed.AntiTheftSettings2;
import unnamed.AppUtils;
import unnamed.BrowserInfo;
import unnamed.DeviceAdminChecker;
import unnamed.GeneralSettings;
import unnamed.LicenseStatus;
import unnamed.ModeSettings;
import unnamed.SettingsRegistry;
import unnamed.SmsObserverSettings;
import unnamed.StringUtils;
import static com.evvania.kmsshared.DefaultActionHandler.ActionType.*;

/**
 * Declared abstract, so it is only used through a subclass that passes its host Activity to the
 * constructor.
 */
public abstract class DefaultActionHandler
{
    /**
     * Host Activity, set once at construction; it is the context for started activities and
     * dialogs, and its application is cast to KMSApplication for license checks.
     */
    private final Activity activity;

    protected final Activity getActivity()
    {
        return activity;
    }

    public DefaultActionHandler(Activity _activity)
    {
        activity = _activity;
    }

    // Opens the license-expired screen when the given feature is not allowed by the license
    public final boolean showLicenseExpiredIfNeeded(final int requiredStatus)
    {
        // The feature code is checked against the license status held by the Activity's
        // application, so that application must be a KMSApplication or the cast throws
        // ClassCastException.
        boolean statusOK = ((KMSApplication)activity.getApplication()).getLicenseSettings().getLicenseStatus().isFeatureAvailable(requiredStatus);
        boolean isExpired = !statusOK;
        if (isExpired) {
            Intent intent = new Intent(activity,
                LicenseExpiredInfoActivity.class);
            activity.startActivity(intent);
        }
        // Returns true when the expired screen was opened, so callers go on only on false; e.g.
        // the scan-target case passes 8 and shows its dialog only when code 8 is available.
        return isExpired;
    }

    public final void dispatchAction(final Action action)
    {
        ActionType actionType = action.getType();
        // Every Action gets exactly one ActionType from its constructor and all six ActionType
        // values have a case, so each action reaches exactly one handler; a null action fails with
        // NullPointerException at getType.
        switch (actionType)
        {
            case TYPE_AP:
                handleAntiPhishingAction(action);
                break;
            case TYPE_AS:
                onAntiSpamAction(action);
                break;
            case TYPE_AT:
                handleAntiThiefAction(action);
                break;
            case TYPE_AV:
                handleAntiVirusAction(action);
                break;
            case TYPE_COMMON:
                handleCommonAction(action);
                break;
            case TYPE_PP:
                onPrivacyProtectionAction(action);
                break;
        }
    }

    /**
     * Empty in this class, so TYPE_PP actions do nothing unless a subclass overrides this.
     */
    protected void onPrivacyProtectionAction(final Action action)
    {
    }

    protected void handleAntiThiefAction(final Action action)
    {
        // Settings slot 2 is cast to AntiTheftSettings2; any other settings object in that slot
        // throws ClassCastException here, before the action is even looked at.
        AntiTheftSettings2 settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
        LicenseStatus licenseStatus = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus();
        // Each toggle case keeps the same order: compute the flipped value, choose the feature
        // code for that direction, and only if the license allows it set, save, then track; a
        // refused toggle changes nothing and gives no feedback here.
        switch (action)
        {
        case ACTION_AT_ALARM_TOOGLE:
            boolean enabled = !settings.isAlarmEnabled();
            // Enabling checks code 46 and disabling checks 45, so the license can permit one
            // direction and not the other; e.g. alarm currently off gives enabled true and checks
            // 46.
            int featureAlarmStatus = enabled ? 46 : 45;
            if (licenseStatus.isFeatureAvailable(featureAlarmStatus))
            {
                settings.setAlarmEnabled(enabled);
                settings.save();
                trackAntiThiefAlarmToggle(enabled);
            }
            break;
        case ACTION_AT_FULL_RESET_TOOGLE:
            // The local enabled declared in the alarm case is reused here; switch cases share one
            // scope, so it is assigned rather than declared again.
            enabled = !settings.isSmsResetEnabled();
            int featureSMSReset = enabled ? 35 : 34;
            if (licenseStatus.isFeatureAvailable(featureSMSReset))
            {
                settings.setSmsResetEnabled(enabled);
                settings.save();
                trackAntiThiefFactoryResetToggle(enabled);
            }
            break;
        case ACTION_AT_LOCK_FIND_TOOGLE:
            // State is read from isAnyFeatureEnabled but written through setProtectionEnabled, so
            // when any feature reports enabled the toggle passes false, and codes 42 or 41 are
            // checked accordingly.
            enabled = !settings.isAnyFeatureEnabled();
            int featureLockFind = enabled ? 42 : 41;
            if (licenseStatus.isFeatureAvailable(featureLockFind))
            {
                settings.setProtectionEnabled(enabled);
                settings.save();
                // One setting change produces two analytics events, device lock and find location,
                // both carrying the same state.
                trackAntiThiefLockAndFindToggle(enabled);
            }
            break;
        case ACTION_AT_MUGSHOT_TOOGLE:
            enabled = !settings.isMugshotEnabled();
            if (licenseStatus.isFeatureAvailable(enabled ? 32 : 31))
            {
                settings.setMugshotEnabled(enabled);
                settings.save();
                trackAntiThiefMugshotToggle(enabled);
            }
            break;
        case ACTION_AT_SHOW_WEB_REGISTRATION:
            // Starts the wizard without any license check, unlike the toggle cases in this switch.
            WizardActivity.startWizard(activity, false);
            break;
        case ACTION_AT_SIM_WATCH_TOOGLE:
            enabled = !settings.isSimWatchEnabled();
            int featureSimWatch = enabled ? 25 : 24;
            if (licenseStatus.isFeatureAvailable(featureSimWatch))
            {
                settings.setSimWatchEnabled(enabled);
                settings.save();
                // Caches are flushed only when SIM watch is switched on, and only after the new
                // value has been saved.
                if (enabled)
                {
                    KMSApplication.flushCaches();
                }
                trackAntiThiefSimWatchToggle(enabled);
            }
            break;
        case ACTION_AT_WIPE_TOOGLE:
            enabled = !settings.isCleanEnabled();
            int featureCleanDevice = enabled ?  5 : 4;
            if (licenseStatus.isFeatureAvailable(featureCleanDevice))
            {
                settings.setCleanEnabled(enabled);
                settings.save();
                trackAntiThiefDataWipeToggle(enabled);
            }
            break;
            // The other TYPE_AT actions, such as settings, send-command, server-commands and
            // web-portal, end here and do nothing in this class.
            default:
                break;
        }
    }

    /**
     * Shows the id as a settings group when the host is a BaseSettingsActivity and as an
     * Activity-managed dialog otherwise, so the same action works from both kinds of screen.
     */
    private void showDialogOrSettings(final int id)
    {
        if (activity instanceof BaseSettingsActivity)
        {
            ((BaseSettingsActivity) activity).selectGroup(id);
        }
        else
        {
            activity.showDialog(id);
        }
    }

    protected void handleAntiVirusAction(final Action action)
    {
        switch (action)
        {
        case ACTION_AV_CHANGE_PROTECTION_LEVEL:
            try
            {
                // Removing the managed dialog drops any cached instance so showDialog builds it
                // again; any exception from removal is swallowed so the show below still runs.
                activity.removeDialog(3001);
            }
            catch (Exception e)
            {
            }
            showDialogOrSettings(3001);
            break;
        case ACTION_AV_SELECT_SCAN_TARGET:
            if (!showLicenseExpiredIfNeeded(8))
            {
                // Only reached when feature code 8 is available; otherwise the license-expired
                // screen is shown instead.
                showDialogOrSettings(3000);
            }
            break;
        case ACTION_AV_UPDATE_BASES:
            if (!showLicenseExpiredIfNeeded(0))
            {
                // The application is taken from the static appContext field here, not from the
                // Activity as in the other handlers.
                KMSApplication app = (KMSApplication) KMSApplication.appContext;
                // The returned code picks the reaction: 0 or 1 opens UpdateActivity, -2 shows id
                // 3005, and any other value does nothing.
                final int res = app.startUpdateCheck(true, null, false);
                switch (res)
                {
                case 1:
                case 0:
                {
                    Intent intent = new Intent(activity,
                            UpdateActivity.class);
                    activity.startActivity(intent);
                    break;
                }
                case -2:
                    showDialogOrSettings(3005);
                    break;
                default:
                    break;
                }
            }
            break;
        case ACTION_AV_SHOW_SETTINGS:
            // Only records an analytics event; nothing is opened here.
            getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ShowAntiVirusSettings.toString(), null, 1);
            break;
        default:
            break;
        }
    }

    protected void onAntiSpamAction(final Action action)
    {
    }

    protected void handleAntiPhishingAction(final Action action)
    {
        // License code 36 gates every anti-phishing action, including opening the browser, before
        // the switch is reached.
        if (!showLicenseExpiredIfNeeded(36))
        {
            switch (action)
            {
            case ACTION_AP_CHANGE_DEFAULT_BROWSER:
                PackageManager pm = activity.getPackageManager();
                Context context = activity.getBaseContext();
                BrowserInfo info = BrowserInfo.load(pm, context);
                // BrowserInfo status 2 shows id 3002 and status 1 shows id 3003; any other status
                // shows nothing.
                if (info.status == 2)
                {
                    showDialogOrSettings(3002);
                }
                else if (info.status == 1)
                {
                    showDialogOrSettings(3003);
                }
                break;
            case ACTION_AP_OPEN_BROWSER:
                AppUtils.openUrl(activity, null);
                break;
            case ACTION_AP_TOOGLE:
                KMSApplication app = (KMSApplication) activity.getApplication();
                SmsObserverSettings settings = SettingsRegistry.getServerSettings();
                final boolean oldState = settings.getApOn();
                final boolean newState = !oldState;
                if (newState)
                {
                    app.startDaemonWork();
                }
                else
                {
                    app.resumeDaemon();
                }
                // The flag is stored after the daemon call, so if that call throws the saved state
                // and the analytics event are both skipped.
                settings.setApOn(newState);
                settings.save();
                trackAntiPhishingToggle(newState);
                break;
            default:
                break;
            }
        }
    }

    protected void handleCommonAction(final Action action)
    {
        switch (action)
        {
            case ACTION_AS_ENTER_SCREEN:
                // The ENTER_SCREEN and SHOW_HELP cases only send events to the MainScreen or
                // Functions category; none of them opens a screen here.
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowAntiSpam.toString(), null, 1);
                break;
            case ACTION_AT_ENTER_SCREEN:
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowAntiThief.toString(), null, 1);
                break;
            case ACTION_AP_ENTER_SCREEN:
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowAntiPhishing.toString(), null, 1);
                break;
            case ACTION_AV_ENTER_SCREEN:
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowAntiVirus.toString(), null, 1);
                break;
            case ACTION_PP_ENTER_SCREEN:
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowPrivacyProtection.toString(), null, 1);
                break;
            case ACTION_DEVICE_ADMIN_SETUP:
                // Activation is requested only when isSdkAtLeast8 returns true; otherwise the
                // action is silently ignored.
                if (AppUtils.isSdkAtLeast8())
                {
                    DeviceAdminChecker.requestAdminActivation(activity, 1);
                }
                break;
            case ACTION_OPEN_ADDITIONAL:
                getTracker().sendEvent(GA.TrackCategory.MainScreen.toString(), GA.TrackMainScreenActions.ShowAdditionalInfo.toString(), null, 1);
                break;
            case ACTION_RENEW_LICENSE:
                ActivationChoiceScreen.start(activity);
                break;
            case ACTION_AP_SHOW_HELP:
                getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ShowAntiPhishingHelp.toString(), null, 1);
                break;
            case ACTION_AT_SHOW_HELP:
                getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ShowAntiThiefHelp.toString(), null, 1);
                break;
            case ACTION_AV_SHOW_HELP:
                getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ShowAntiVirusHelp.toString(), null, 1);
                break;
            case ACTION_TOGGLE_SHOW_IPM_MESSAGES:
                GeneralSettings settings = SettingsRegistry.getLicenseSettings();
                // Locking on GeneralSettings.class makes read, flip and save one step for any
                // other code holding the same lock, so two concurrent toggles cannot both read the
                // old value and cancel out.
                synchronized (GeneralSettings.class)
                {
                    settings.setShowIpmInfoMessages(!settings.isShowIpmInfoMessages());
                    settings.save();
                }
                break;
            case ACTION_SHOW_FREE_INFO:
                // Unlike the web-registration case, this builds the WizardActivity intent directly
                // and passes step 11 as an extra.
                Intent freeInfoIntent = new Intent(activity, WizardActivity.class);
                freeInfoIntent.putExtra("com.kspersky.kts.gui.wizard.stepnumber", 11);
                activity.startActivity(freeInfoIntent);
                break;
            // ACTION_PP_SHOW_HELP and ACTION_AS_SHOW_HELP are the TYPE_COMMON actions with no case
            // here, so they end in this branch and do nothing.
            default:
                break;
        }
    }

    /**
     * getTracker and the direct AnalyticsTracker.getInstance calls below make the same call, so
     * all events go through the same tracker lookup.
     */
    private static AnalyticsTracker getTracker()
    {
        return AnalyticsTracker.getInstance();
    }

    private static void trackAntiPhishingToggle(boolean newState)
    {
        final String label = GA.a(newState);
        // Toggle events use the Functions category and a fixed value of 1; the label is derived
        // from newState.
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiPhishingToggleMode.toString(), label, 1);
    }

    public static void trackAntivirusProtectionLevel(final int level)
    {
        // The numeric level becomes the label through AVProtectionLevel.getProtectionLevel before
        // sending.
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusChangeProtectionLevel.toString(), GA.AVProtectionLevel.getProtectionLevel(level), 1);
    }

    public static void trackAntivirusCloudScanToggle(final boolean enabled)
    {
        final String mode = GA.a(enabled);
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusToggleCloudScanMode.toString(), mode, 1);
    }

    public static void trackAntivirusRiskWareToggle(final boolean enabled)
    {
        final String mode = GA.a(enabled);
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusToggleRiskWareMode.toString(), mode, 1);
    }

    private static void trackAntiThiefDeviceLockToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleDevicLockMode.toString(), label, 1);
    }

    private static void trackAntiThiefDataWipeToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleDataWipeMode.toString(), label, 1);
    }

    private static void trackAntiThiefFactoryResetToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleFactoryResetMode.toString(), label, 1);
    }

    private static void trackAntiThiefAlarmToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleAlarmMode.toString(), label, 1);
    }

    private static void trackAntiThiefSimWatchToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleSimWatchMode.toString(), label, 1);
    }

    private static void trackAntiThiefLockAndFindToggle(boolean enabled)
    {
        // Lock-and-find is one setting, but it is reported as two separate events.
        trackAntiThiefDeviceLockToggle(enabled);
        trackAntiThiefFindLocationToggle(enabled);
    }

    private static void trackAntiThiefFindLocationToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleFindLocationMode.toString(), label, 1);
    }

    private static void trackAntiThiefMugshotToggle(boolean enabled)
    {
        final String label = GA.a(enabled);
        getTracker().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntiThiefToggleMugshotMode.toString(), label, 1);
    }

    public static void trackAntiSpamAddPhone(final boolean isBlocked, final boolean isSettingsWindow)
    {
        // The two flags choose independently; e.g. isBlocked true and isSettingsWindow false sends
        // AntiSpamAddBlockedPhone with the PopupWindow label.
        final String action = isBlocked ? GA.TrackFunctionActions.AntiSpamAddBlockedPhone.toString() : GA.TrackFunctionActions.AntiSpamAddWhitePhone.toString();
        final String label = isSettingsWindow ? GA.ASWindowType.SettingsWindow.toString() : GA.ASWindowType.PopupWindow.toString();
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), action, label, 1);
    }

    public static void trackPrivacyProtectionHide(ModeSettings modeSettings, final int objectCount)
    {
        StringBuilder builder = new StringBuilder("");
        if (modeSettings.isContacts())
        {
            builder.append(GA.PPHideItems.Contacts.toString());
        }
        if (modeSettings.isCalls())
        {
            if (builder.length() > 0)
            {
                builder.append(" ");
            }
            builder.append(GA.PPHideItems.CallsHistory.toString());
        }

        if (modeSettings.isSms())
        {
            if (builder.length() > 0)
            {
                builder.append(" ");
            }
            builder.append(GA.PPHideItems.SmsHistory.toString());
        }

        if (modeSettings.isIncommingSms())
        {
            if (builder.length() > 0)
            {
                builder.append(" ");
            }
            builder.append(GA.PPHideItems.IncomingSms.toString());
        }

        if (modeSettings.isIncommingCalls())
        {
            if (builder.length() > 0)
            {
                builder.append(" ");
            }
            builder.append(GA.PPHideItems.IncomingCalls.toString());
        }

        // The event carries a null label and uses objectCount as its value instead of the usual 1.
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.PrivacyProtectionHide.toString(), null, objectCount);
    }

    public static void trackStatusBarNotificationToggle(final boolean enabled)
    {
        final String mode = GA.a(enabled);
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ToggleStatusBarNotificationValue.toString(), mode, 1);
    }

    public static void trackAntivirusSchedulerMode(final int mode)
    {
        final String label = GA.AVSchedulerMode.getMode(mode);
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusChangeSchedulerMode.toString(), label, 1);
    }

    public static void trackAntivirusFileTypeScanMode(final int mode)
    {
        final String label = GA.AVFileTypeScanMode.getMode(mode);
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusChangeFileTypeScanMode.toString(), label, 1);
    }

    public static void trackApplicationUpdate()
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.UpdateApplication.toString(), null, 1);
    }

    public static void trackApplicationError(final String exceptionError)
    {
        // A message that StringUtils.isBlank reports as blank sends no event at all.
        if (!StringUtils.isBlank(exceptionError))
        {
            AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.ApplicationError.toString(), exceptionError, 1);
        }
    }

    public static void trackLicenseActivated()
    {
        // Skipped when the application instance is not set; otherwise the label is the license
        // description followed by " License Activated".
        if (KMSApplication.getInstance() != null)
        {
            final String licenseState = Converter.describeLicense(KMSApplication.getInstance().getLicenseSettings().getLicenseStatus()) + " License Activated";
            AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Activation.toString(), GA.Activation.ActivationFinished.toString(), licenseState, 1);
        }
    }

    public static void trackUninstall()
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.Uninstall.toString(), null, 1);
    }

    public static void trackScan(GA.AVScanType scanType)
    {
        // scanType must be non-null, since its toString is called; the same holds for the label
        // and smsType parameters below.
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.Scan.toString(), scanType.toString(), 1);
    }

    public static void trackShowReports()
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.ShowReports.toString(), null, 1);
    }

    public static void trackFirstWizardCompletionTime(int sec)
    {
        // Uses the Times category and sends the seconds as the event value instead of a fixed 1.
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Times.toString(),
                GA.TrackTimes.FirstWizardCompletionTimeInSeconds.toString(), null, sec);
    }

    public static void trackAntivirusUpdate()
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.AntivirusUpdate.toString(), null, 1);
    }

    public static void trackPrivacyProtectionUnhide()
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Functions.toString(), GA.TrackFunctionActions.PrivacyProtectionUnhide.toString(), null, 1);
    }

    public static void trackActivation(GA.Label label)
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Activation.toString(), GA.Activation.Activate.toString(), label.toString(), 1);
    }

    public static void trackSmsSent(GA.SmsType smsType)
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.SmsSent.toString(), smsType.toString(), 1);
    }

    public static void trackSmsReceived(GA.SmsType smsType)
    {
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.AppStats.toString(), GA.AppStats.SmsReceived.toString(), smsType.toString(), 1);
    }

    public static void trackPurchase()
    {
        // Takes no parameters; category, action and the PurchaseOnline label are all fixed.
        AnalyticsTracker.getInstance().sendEvent(GA.TrackCategory.Purchase.toString(), GA.Purchase.Purchase.toString(), GA.Label.PurchaseOnline.toString(), 1);
    }

    /**
     * Six groups, and dispatchAction has exactly one case for each.
     */
    public enum ActionType
    {
        TYPE_COMMON, TYPE_AV, TYPE_PP, TYPE_AT, TYPE_AS, TYPE_AP,
    }

    /**
     * Each constant is bound to one ActionType at creation, and that type alone decides which
     * handler receives it; its name only matters for the case labels inside that handler.
     */
    public enum Action
    {
        ACTION_RENEW_LICENSE(TYPE_COMMON),
        ACTION_OPEN_ADDITIONAL(TYPE_COMMON),
        ACTION_DEVICE_ADMIN_SETUP(TYPE_COMMON),
        ACTION_AV_ENTER_SCREEN(TYPE_COMMON),
        ACTION_PP_ENTER_SCREEN(TYPE_COMMON),
        ACTION_AP_ENTER_SCREEN(TYPE_COMMON),
        ACTION_AS_ENTER_SCREEN(TYPE_COMMON),
        ACTION_AT_ENTER_SCREEN(TYPE_COMMON),

        ACTION_AV_SHOW_HELP(TYPE_COMMON),
        ACTION_PP_SHOW_HELP(TYPE_COMMON),
        ACTION_AT_SHOW_HELP(TYPE_COMMON),
        ACTION_AP_SHOW_HELP(TYPE_COMMON),
        ACTION_AS_SHOW_HELP(TYPE_COMMON),

        ACTION_AT_SHOW_WEB_REGISTRATION(TYPE_AT),

        ACTION_AV_SELECT_SCAN_TARGET(TYPE_AV),
        ACTION_AV_SHOW_SETTINGS(TYPE_AV),
        ACTION_AV_UPDATE_BASES(TYPE_AV),
        ACTION_AV_CHANGE_PROTECTION_LEVEL(TYPE_AV),

        ACTION_PP_CHANGE_MODE(TYPE_PP),
        ACTION_PP_EDIT_DATA(TYPE_PP),
        ACTION_PP_SHOW_SETTINGS(TYPE_PP),

        ACTION_AT_SHOW_SETTINGS(TYPE_AT),
        ACTION_AT_MUGSHOT_TOOGLE(TYPE_AT),
        ACTION_AT_FULL_RESET_TOOGLE(TYPE_AT),
        ACTION_AT_WIPE_TOOGLE(TYPE_AT),
        ACTION_AT_LOCK_FIND_TOOGLE(TYPE_AT),
        ACTION_AT_SIM_WATCH_TOOGLE(TYPE_AT),
        ACTION_AT_ALARM_TOOGLE(TYPE_AT),
        ACTION_AT_SEND_COMMAND_INFO(TYPE_AT),
        ACTION_AT_GET_SERVER_COMMANDS(TYPE_AT),
        ACTION_AT_WEB_PORTAL(TYPE_AT),

        ACTION_AS_SHOW_SETTINGS(TYPE_AS),
        ACTION_AS_BLOCKED_CONTACTS(TYPE_AS),
        ACTION_AS_ALLOWED_CONTACTS(TYPE_AS),

        ACTION_AP_OPEN_BROWSER(TYPE_AP),
        ACTION_AP_CHANGE_DEFAULT_BROWSER(TYPE_AP),
        ACTION_AP_TOOGLE(TYPE_AP),
        ACTION_AP_SHOW_SETTINGS(TYPE_AP),
        ACTION_AP_SMS_TOOGLE(TYPE_AP),

        ACTION_SHOW_FREE_INFO(TYPE_COMMON),

        ACTION_TOGGLE_SHOW_IPM_MESSAGES(TYPE_COMMON);

        /**
         * Set once by the constructor and only read through getType.
         */
        private ActionType actionType;

        private Action(ActionType _actionType)
        {
            actionType = _actionType;
        }

        public final ActionType getType()
        {
            return actionType;
        }
    }
}
