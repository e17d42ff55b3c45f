package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.DeviceAdmin;

public final class DeviceAdminLocker {
    /**
     * Returns true only when the device admin is active and the lock screen activity was started.
     * Below SDK 8, or without admin rights, nothing happens and it returns false.
     */
    public static boolean lockWithMessage(boolean resetPassword, String message) {
        if (AppUtils.isSdkAtLeast8()) {
            Context context = KMSApplication.appContext;
            ComponentName adminReceiver = new ComponentName(context, DeviceAdmin.class);
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isAdminActive(adminReceiver)) {
                if (resetPassword) {
                    resetPasswordAndLock(devicePolicyManager, adminReceiver, context);
                }
                Intent intent = new Intent(context, DeviceAdminLockScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The extra is added only for non-blank text, so the activity falls back to its
                // own text otherwise.
                if (!StringUtils.isBlank(message)) {
                    intent.putExtra("DeviceAdminLockScreenActivity.customtext", message);
                }
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public static void lockDevice(boolean resetPassword) {
        lockWithMessage(false, null);
    }

    /**
     * The blocked flag is saved only after a lock succeeds. Locking on the class keeps concurrent
     * setBlocked and save calls from interleaving.
     */
    public static boolean lockAndMark() {
        boolean locked = lockWithMessage(true, null);
        if (locked) {
            GeneralSettings generalSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
            synchronized (GeneralSettings.class) {
                generalSettings.setBlocked(true);
                generalSettings.save();
            }
        }
        return locked;
    }

    /**
     * Each phase has its own try, so lockNow still runs if changing the password fails.
     */
    private static void resetPasswordAndLock(DevicePolicyManager devicePolicyManager, ComponentName componentName, Context context) {
        try {
            // Numeric password quality with no minimum length.
            devicePolicyManager.setPasswordQuality(componentName, 131072);
            devicePolicyManager.setPasswordMinimumLength(componentName, 0);
            AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
            // Keep the previously stored value once, before it is cleared below
            if (((Long) antiTheftSettings.getValue(14)).longValue() == 0L) {
                antiTheftSettings.setValue(14, Long.valueOf(DeviceAdminChecker.getInactivityTime(context)));
                antiTheftSettings.save();
            }
            DeviceAdminChecker.setInactivityTime(context, 0L);
            // Flag 1 requires the new password to be entered before another reset is allowed.
            devicePolicyManager.resetPassword(DeviceAdminChecker.getUnlockPassword(), 1);
        } catch (Exception e) {
        }
        try {
            devicePolicyManager.lockNow();
        } catch (Exception e) {
        }
    }
}
