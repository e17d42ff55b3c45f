/*
 * Reacts to device-admin events to guard the app against removal and to manage a blocked state. A
 * request to disable admin rights locks the device with a message. Disabling clears a stored
 * period in the anti-theft settings. A successful password moves any stored period into
 * DeviceAdminChecker's inactivity time and clears the blocked flag in the general settings. If the
 * device had been blocked, it also wakes the alarm, closes the lock screen, relaxes the password
 * policy and shows an unlocked notice. While blocked, failed passwords are counted, and every
 * second one relocks the device.
 */
package com.evvania.selfprotection;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.kts.R;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.antitheft.gui.LockInfoActivity;

import unnamed.AlarmCommand;
import unnamed.DeviceAdminChecker;
import unnamed.DeviceAdminLocker;
import unnamed.AntiTheftSettings2;
import unnamed.GeneralSettings;
import unnamed.SettingsRegistry;

public class DeviceAdmin extends DeviceAdminReceiver {
    
    /**
     * Static because a manifest receiver may get a fresh instance for each broadcast, so an
     * instance field would restart at zero on every failure; it is only held in memory and resets
     * if the process dies.
     */
    private static int failedAttempts = 0; 

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Locks with the warning message as soon as removal of admin rights is asked for, before
        // the user confirms it; the returned text is whatever the base class gives.
        DeviceAdminLocker.lockWithMessage(true, context.getString(R.string.str_block_device_when_disable_device_admin));
        return super.onDisableRequested(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        AntiTheftSettings2 atSettings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        // Zeroing value 14 here means a later onPasswordSucceeded finds no period to carry over
        // once admin rights are gone.
        atSettings.setValue(14, Long.valueOf(0));
        atSettings.save();
        super.onDisabled(context, intent);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        AntiTheftSettings2 atSettings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        // The stored value must be a Long or the cast fails; zero means no period is pending.
        long blockDevicePeriod = ((Long)atSettings.getValue(14)).longValue();
        
        // A pending period is used once: it is cleared and saved before being passed to
        // setInactivityTime, so the next success does not apply it again.
        if (blockDevicePeriod != 0) {
            atSettings.setValue(14, Long.valueOf(0));
            atSettings.save();
            
            DeviceAdminChecker.setInactivityTime(context, blockDevicePeriod);
        }
        
        GeneralSettings ks = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        
        boolean blocked = false;
        // Reading and clearing the flag in one block on GeneralSettings.class means that, among
        // callers using the same lock, only one sees blocked as true for a given block.
        synchronized (GeneralSettings.class) {
            blocked  = ks.isBlocked();
            ks.setBlocked(false);
            ks.save();
        }
        
//      User logged in. So wake up the alarm (if any)
        if (blocked) {
            AlarmCommand.wakeAlarm();
            DeviceAdminLockScreenActivity.close();
            
//          Drop the password requirements and clear the password
            DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName mDeviceAdminSample = new ComponentName(context, DeviceAdmin.class);
            
            // Lowering quality and minimum length first keeps the reset below from being rejected
            // by any quality or length policy this admin has in force.
            mDPM.setPasswordQuality(mDeviceAdminSample, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            mDPM.setPasswordMinimumLength(mDeviceAdminSample, 0);
            
            // Any exception from the reset is swallowed so the unlocked notice is still shown.
            try {
                mDPM.resetPassword("", 0);
            } catch(Exception e) {
            }
            
            
            // NEW_TASK is needed to start an activity from a receiver's context; the other two
            // flags keep the notice out of recents and drop it once the user leaves.
            Intent lockIntent = new Intent(context, LockInfoActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            lockIntent.putExtra("com.dorrarex.kts.LockInfoActivity.title", context.getString(R.string.str_device_admin_unlocked_dialog_title));
            lockIntent.putExtra("com.dorrarex.kts.LockInfoActivity.info", context.getString(R.string.str_device_admin_unlocked_dialog_info));
            lockIntent.putExtra("com.dorrarex.kts.LockInfoActivity.ok", context.getString(R.string.str_device_admin_unlocked_dialog_ok_btn));
            
            context.startActivity(lockIntent);
        }
        
        // Cleared on every success, whether or not the device was blocked.
        failedAttempts = 0;
        
        super.onPasswordSucceeded(context, intent);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        GeneralSettings ks = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        
        if (ks.isBlocked()) {
            // Only failures while blocked count: the first makes 1, the second makes 2, which
            // relocks and resets to 0, and the third starts again at 1.
            failedAttempts++;
//          If failed attempt was detected and we're in blocked mode
            if (failedAttempts == 2) {
                DeviceAdminLocker.lockDevice(false);
                failedAttempts = 0;
            }
        }
        
        super.onPasswordFailed(context, intent);
    }
}
