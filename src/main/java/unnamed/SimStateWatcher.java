/*
 * Runs once per start as a background thread that compares the SIM's subscriber id with the one
 * stored in anti-theft setting 9. waitForSubscriberId polls the telephony SIM state with long
 * sleeps; an interrupt from ServiceStateListener only cuts a sleep short, while cancel sets a flag
 * so the interrupt ends the thread. On a mismatch, with SIM watch enabled and licensed, run locks
 * the device or notifies the user, waits for a usable SIM, sends SMS and email alerts, then stores
 * the new id.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvania.kmsshared.KMSApplication;

final class SimStateWatcher extends Thread {
    /**
     * Set only by cancel; lets waitForSubscriberId tell a cancel from a wake-up.
     */
    private volatile boolean cancelled;
    /**
     * When true, run skips the comparison and only stores the current id.
     */
    private volatile boolean storeOnly;

    public SimStateWatcher(boolean z) {
        this.storeOnly = z;
    }

    private static String getSubscriberId(TelephonyManager telephonyManager) {
        String subscriberId = telephonyManager.getSubscriberId();
        return subscriberId == null ? "" : subscriberId;
    }

    // Polls the SIM state until a subscriber id can be returned; with waitForReady set it keeps waiting for a usable SIM.
    // Interruptions only wake the loop up, unless the watcher was cancelled.
    private String waitForSubscriberId(int longDelay, int shortDelay, int retries, boolean waitForReady) throws InterruptedException {
        TelephonyManager telephonyManager = (TelephonyManager) KMSApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // These counters live outside the retry loop, so an interrupt does not reset them.
        int readRetries = 5;
        int remaining = retries;
        while (true) {
            try {
                while (true) {
                    switch (telephonyManager.getSimState()) {
                        // With waitForReady it waits in 30 s steps with no limit; otherwise it
                        // waits up to retries steps, e.g. retries 3 waits 90 s before returning
                        // whatever id is readable.
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            if (waitForReady) {
                                Thread.sleep(30000);
                                continue;
                            }
                            if (remaining > 0) {
                                Thread.sleep(30000);
                                remaining--;
                                continue;
                            }
                            return getSubscriberId(telephonyManager);
                        case TelephonyManager.SIM_STATE_ABSENT:
                            // Returns at once with the id as read, which becomes "" when the
                            // manager gives null.
                            return getSubscriberId(telephonyManager);
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                            Thread.sleep(60000);
                            if (!waitForReady) {
                                return getSubscriberId(telephonyManager);
                            }
                            continue;
                        // Unlike the PIN case, PUK while waiting for ready breaks out to an extra
                        // 20 s sleep before the next check.
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                            Thread.sleep(60000);
                            if (!waitForReady) {
                                return getSubscriberId(telephonyManager);
                            }
                            break;
                        case TelephonyManager.SIM_STATE_READY: {
                            String subscriberId = getSubscriberId(telephonyManager);
                            // An empty id on a ready SIM is retried up to 5 times, 2 s apart, when
                            // not waiting for ready, then returned empty; when waiting, it is
                            // polled every 20 s.
                            if (subscriberId.length() == 0) {
                                if (!waitForReady) {
                                    if (readRetries > 0) {
                                        Thread.sleep(2000);
                                        readRetries--;
                                        continue;
                                    }
                                    return subscriberId;
                                }
                                break;
                            }
                            return subscriberId;
                        }
                        default:
                            break;
                    }
                    Thread.sleep(20000);
                }
            } catch (InterruptedException e) {
                // Any other interrupt restarts the state check at once.
                if (this.cancelled) {
                    throw e;
                }
            }
        }
    }

    /**
     * If anti-theft setting 7 is on, the device is locked and the blocked flag is saved if not
     * already set; otherwise only a SIM-change notification is shown.
     */
    private static void handleSimChange() {
        GeneralSettings generalSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
        boolean locked = generalSettings.isBlocked();
        if (((Boolean) antiTheftSettings.getValue(7)).booleanValue()) {
            DeviceAdminLocker.lockDevice(false);
            if (!locked) {
                synchronized (GeneralSettings.class) {
                    generalSettings.setBlocked(true);
                    generalSettings.save();
                }
            }
        } else {
            StatusNotifier.notifySimChange();
        }
    }

    private static void sendSimChangeAlerts() {
        AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
        String str = (String) antiTheftSettings.getValue(5);
        String str2 = (String) antiTheftSettings.getValue(6);
        KMSApplication kMSApplication = (KMSApplication) KMSApplication.appContext;
        // Both alerts need licence feature 23, and each goes out only if its setting is non-empty:
        // 5 for the SMS number, 6 for the email address.
        if (kMSApplication.getLicenseSettings().getLicenseStatus().isFeatureAvailable(23)) {
            if (!TextUtils.isEmpty(str)) {
                AppUtils.sendSms(str, kMSApplication.getString(com.dorrarex.kts.R.string.str_sim_watch_sms_text), true);
            }
            if (!TextUtils.isEmpty(str2)) {
                AppUtils.sendFeedbackEmail(str2, "SIM-Watch:");
            }
        }
    }

    public final void cancel() {
        this.cancelled = true;
        interrupt();
    }

    /**
     * A cancelled watcher counts as finished even before its thread has exited.
     */
    public final synchronized boolean isFinished() {
        return !isAlive() || this.cancelled;
    }

    @Override
    public final void run() {
        try {
            String subscriberId;
            boolean simWatchInitialized;
            AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
            String storedId = (String) antiTheftSettings.getValue(9);
            boolean booleanValue = ((Boolean) antiTheftSettings.getValue(4)).booleanValue();
            boolean booleanValue2 = ((Boolean) antiTheftSettings.getValue(16)).booleanValue();
            // A non-empty stored id with flag 16 unset is treated as already initialised, and the
            // flag is saved.
            if (booleanValue2 || TextUtils.isEmpty(storedId)) {
                simWatchInitialized = booleanValue2;
            } else {
                antiTheftSettings.setValue(16, Boolean.valueOf(true));
                antiTheftSettings.save();
                simWatchInitialized = true;
            }
            boolean licensed = ((KMSApplication) KMSApplication.appContext).getLicenseSettings().getLicenseStatus().isFeatureAvailable(23);
            // If SIM watch is off or unlicensed, or in store-only mode, it only waits for a ready
            // SIM and stores its id.
            if (!(booleanValue && licensed) || this.storeOnly) {
                subscriberId = waitForSubscriberId(60000, 30000, 0, true);
            } else if (storedId.equals(waitForSubscriberId(60000, 30000, 3, false))) {
                return;
            } else {
                handleSimChange();
                subscriberId = waitForSubscriberId(60000, 30000, 0, true);
                // On the first initialisation the new id is stored without alerts; if the ready
                // SIM matches the stored id, nothing is sent or saved.
                if (!simWatchInitialized) {
                    antiTheftSettings.setValue(9, subscriberId);
                    antiTheftSettings.setValue(16, Boolean.valueOf(true));
                    antiTheftSettings.save();
                    return;
                } else if (storedId.equals(subscriberId)) {
                    return;
                } else {
                    sendSimChangeAlerts();
                }
            }
            antiTheftSettings.setValue(9, subscriberId);
            antiTheftSettings.setValue(16, Boolean.valueOf(true));
            antiTheftSettings.save();
        } catch (InterruptedException e) {
        }
    }
}
