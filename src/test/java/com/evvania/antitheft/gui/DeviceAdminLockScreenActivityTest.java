package com.evvania.antitheft.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;

import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AntiTheftSettings2;
import unnamed.AppUtils;
import unnamed.DeviceAdminLocker;
import unnamed.GeneralSettings;
import unnamed.SettingsRegistry;

/** The lock screen and the device admin's callbacks while the device is blocked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAdminLockScreenActivityTest {

    static GeneralSettings general() {
        return (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
    }

    @Test
    public void lockScreenShowsTheTextAndTheRecoveryCodeRevealsThePasswordThenPasswordsDecide() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        AppUtils.savePassword("Abc12345");
        general().setRecoveryCode("RC4711"); // as the portal registration keeps it
        AntiTheftSettings2 at = SettingsRegistry.getActivationSettings();
        at.setValue(2, "Call +1 555 7654321");
        at.save();
        s.command("admin on");
        // what the lock command runs (BlockDeviceCommand)
        assertTrue(DeviceAdminLocker.lockAndMark());
        s.idle();
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("Call +1 555 7654321"));
        assertTrue(general().isBlocked());
        assertEquals("Abc12345", shadowOf(s.app.getSystemService(DevicePolicyManager.class)).getLastSetPassword());
        // a second lock (the locate command's) while it shows: still one lock screen
        assertTrue(DeviceAdminLocker.lockAndMark());
        s.idle();
        assertTrue(s.show(), s.show().contains("Call +1 555 7654321"));

        s.command("tap btnResetPwd");
        s.command("type editRecoveryCode 0000");
        s.command("tap btnCheckRecoveryCode");
        assertTrue(s.show(), s.show().contains("The recovery code is incorrect"));
        s.command("type editRecoveryCode RC4711");
        s.command("tap btnCheckRecoveryCode");
        assertTrue(s.show(), s.show().contains("Abc12345"));
        assertFalse(AppUtils.isValidRecoveryCode("RC4711")); // used once
        s.command("tap btnUnlock");
        assertFalse(s.top() instanceof DeviceAdminLockScreenActivity);

        // the system's lock screen: one wrong password does nothing, the second locks again
        s.command("admin password wrong");
        assertFalse(s.top() instanceof DeviceAdminLockScreenActivity);
        s.command("admin password wrong");
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());
        s.command("admin password ok");
        assertEquals(LockInfoActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("The device has been unlocked."));
        assertFalse(general().isBlocked());
        assertEquals("", shadowOf(s.app.getSystemService(DevicePolicyManager.class)).getLastSetPassword());

        // the unlock closed the lock screen too
        s.command("tap btnOk");
        assertFalse(s.top() instanceof DeviceAdminLockScreenActivity);

        // a request to remove the admin locks with its own text
        s.command("admin disable");
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("Enter the secret code to turn off device administration."));
    }
}
