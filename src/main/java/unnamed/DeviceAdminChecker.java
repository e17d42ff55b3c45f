package unnamed;

import android.app.Activity;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.Log;

import com.dorrarex.kts.R;
import com.evvania.selfprotection.DeviceAdmin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for this app's DeviceAdmin receiver and for spotting other active device admins that use
 * password policies.
 */
public final class DeviceAdminChecker {
    /**
     * Admins from packages in this set never count in hasRequiredPolicies, so they are never
     * reported as competing admins.
     */
    private static HashSet allowedPackages = null;

    static {
        DeviceAdminChecker.allowedPackages = new HashSet();
        DeviceAdminChecker.allowedPackages.add("com.dorrarex.pctrl");
        DeviceAdminChecker.allowedPackages.add("com.evvania");
        DeviceAdminChecker.allowedPackages.add("com.dorrarex.kts");
        DeviceAdminChecker.allowedPackages.add("com.evvania.free");
        DeviceAdminChecker.allowedPackages.add("com.kts.free");
    }

    public DeviceAdminChecker() {
        super();
    }

    /**
     * True only when this package's DeviceAdmin receiver is an active admin. Other admins do not
     * count.
     */
    public static boolean isAdminActive(Context context) {
        boolean result = ((DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(
                context, DeviceAdmin.class));
        return result;
    }

    /**
     * Does nothing when the admin is already active. Otherwise the outcome arrives in
     * onActivityResult under activityRequestCode.
     */
    public static void requestAdminActivation(Activity activity, int activityRequestCode) {
        if(!DeviceAdminChecker.isAdminActive(activity)) {
            ComponentName deviceAdmin = new ComponentName(activity, DeviceAdmin.class);
            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            intent.putExtra("android.app.extra.DEVICE_ADMIN", deviceAdmin);
            intent.putExtra("android.app.extra.ADD_EXPLANATION", activity.getString(R.string.str_device_admin_enable_info));
            activity.startActivityForResult(intent, activityRequestCode);
        }
    }

    /**
     * True only for an admin outside allowedPackages whose policy XML declares
     * USES_POLICY_RESET_PASSWORD (2) or USES_POLICY_LIMIT_PASSWORD (0). A missing receiver or
     * unreadable XML gives false after a log line.
     */
    private static boolean hasRequiredPolicies(Context context, ComponentName deviceAdmin) {
        boolean result = false;
        if(!DeviceAdminChecker.allowedPackages.contains(deviceAdmin.getPackageName())) {
            Intent intent = new Intent();
            intent.setComponent(deviceAdmin);
            PackageManager pm = context.getPackageManager();
            // 128 is GET_META_DATA. Without it DeviceAdminInfo cannot find the receiver's policy
            // XML.
            List activities = pm.queryBroadcastReceivers(intent, 128);
            if(activities != null && activities.size() > 0) {
                try {
                    DeviceAdminInfo deviceAdminInfo = new DeviceAdminInfo(context, ((ResolveInfo)activities.get(0)));
                    if(deviceAdminInfo.usesPolicy(2) || deviceAdminInfo.usesPolicy(0)) {
                        result = true;
                    }
                }

                catch(XmlPullParserException e1) {
                    Log.e("KMS", "Bad device admin xml");
                }

                catch(IOException e) {
                    Log.e("KMS", "Can\'t read device admin xml");
                }

            }

            else {
                Log.e("KMS", "Incorrect device admin name");
            }

        }

        return result;
    }

    /**
     * Admins from this app's own package are skipped. Returns true at the first other admin that
     * passes hasRequiredPolicies, and false for a null or empty list.
     */
    public static boolean hasOtherActiveAdmin(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List activeAdmins = dpm.getActiveAdmins();
        if(activeAdmins != null && activeAdmins.size() != 0) {
            int size = activeAdmins.size();
            int i = 0;
            while(true) {
                if(i >= size) {
                    return false;
                }
                ComponentName admin = (ComponentName)activeAdmins.get(i);
                if(!context.getPackageName().equals(admin.getPackageName()) && DeviceAdminChecker.hasRequiredPolicies(
                        context, admin)) {
                    return true;
                }

                ++i;
            }

        }

        return false;
    }

    /**
     * Unlike hasOtherActiveAdmin, this does not exclude this app's own package. Only
     * allowedPackages filters it, through hasRequiredPolicies. Never returns null.
     */
    public static List getValidActiveAdmins(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List activeAdmins = dpm.getActiveAdmins();
        ArrayList resultAdmins = new ArrayList();
        // getActiveAdmins() returns null when no admin is active
        int size = activeAdmins == null ? 0 : activeAdmins.size();
        for (int i = 0; i < size; ++i) {
            ComponentName admin = (ComponentName) activeAdmins.get(i);
            if (hasRequiredPolicies(context, admin)) {
                resultAdmins.add(admin);
            }
        }
        return resultAdmins;
    }

    static String getUnlockPassword() {
        return ((GeneralSettings)SettingsRegistry.getInstance().getSettings(6)).getPasswordString();
    }

    /**
     * False when this app is not an active admin or when resetPassword throws.
     */
    public static boolean clearPassword(Context context) {
        boolean result = false;
        if(DeviceAdminChecker.isAdminActive(context)) {
            DevicePolicyManager dpManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);

            try {
                dpManager.resetPassword("", 0);
                result = true;
            }

            catch(Exception e) {
                result = false;
            }

        }

        return result;
    }

    public static boolean resetPasswordWithoutRequirement(Context context) {
        if(DeviceAdminChecker.isAdminActive(context)) {
            DevicePolicyManager dpManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName admin = new ComponentName(context, DeviceAdmin.class);
            // Stays -1 until the first read succeeds, so a failure before that point skips the
            // restore.
            int minLength = -1;
            boolean activePasswordSufficient = false;

            try {
                // A null admin returns the minimum combined over all active admins. That value is
                // later written back as this admin's own minimum.
                minLength = dpManager.getPasswordMinimumLength(null);
                dpManager.setPasswordMinimumLength(admin, 1);
                activePasswordSufficient = dpManager.isActivePasswordSufficient();
            }

            catch(Exception e) {
                if(minLength != -1) {
                    DeviceAdminChecker.restoreMinimumPasswordLength(dpManager, admin, minLength);
                }

                return false;
            }

            // Every exit after the minimum has been read restores it, including this early one.
            if(activePasswordSufficient) {
                DeviceAdminChecker.restoreMinimumPasswordLength(dpManager, admin, minLength);
                return false;
            }

            try {
                dpManager.setPasswordMinimumLength(admin, 0);
                dpManager.resetPassword(DeviceAdminChecker.getUnlockPassword(), 0);
                dpManager.resetPassword("", 0);
            }

            catch(Exception e) {
                DeviceAdminChecker.restoreMinimumPasswordLength(dpManager, admin, minLength);
                return true;
            }

            DeviceAdminChecker.restoreMinimumPasswordLength(dpManager, admin, minLength);
        }

        return false;
    }

    /**
     * Failures are swallowed, so a restore that fails does not change the caller's result.
     */
    private static void restoreMinimumPasswordLength(DevicePolicyManager dpManager, ComponentName admin,
            int minLength) {
        try {
            dpManager.setPasswordMinimumLength(admin, minLength);
        }

        catch(Exception e) {
        }

    }

    /**
     * No-op when this app's admin is not active. Errors from removal are ignored.
     */
    public static void removeAdmin(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(DeviceAdminChecker.isAdminActive(context)) {
            ComponentName deviceAdmin = new ComponentName(context, DeviceAdmin.class);
            try {
                dpm.removeActiveAdmin(deviceAdmin);
            }

            catch(Exception e) {
            }

        }
    }

    /**
     * Stored in system settings under "inactivity_time". getInactivityTime returns 0 when the key
     * is unset.
     */
    public static void setInactivityTime(Context context, long inactivityInSecs) {
        Settings.System.putLong(context.getContentResolver(), "inactivity_time", inactivityInSecs);
    }

    public static long getInactivityTime(Context context) {
        return Settings.System.getLong(context.getContentResolver(), "inactivity_time", 0);
    }
}
