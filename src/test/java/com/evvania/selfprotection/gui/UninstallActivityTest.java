package com.evvania.selfprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.KMSEnterCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.DeviceAdminChecker;
import unnamed.SettingsRegistry;

/** Uninstall protection: the system log's uninstall request for the app asks for the password. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UninstallActivityTest {
    static final String DELETE = "log I/ActivityManager(   99): Starting: Intent { act=android.intent.action.DELETE "
            + "dat=package:com.dorrarex.kts cmp=com.android.packageinstaller/.UninstallerActivity } from pid 1234";

    @Test
    public void theUninstallGoesOnOnlyWithThePassword() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        AppUtils.savePassword("Abc12345");
        // the wizard was gone through (its last step marks it so; its licence step can't pass here)
        SettingsRegistry.getInstance().getSettings(10).setValue(1, true);
        s.command("admin on");
        s.command("log I/ActivityManager(   99): Starting: Intent { act=android.intent.action.DELETE dat=package:com.other.app }");
        assertFalse(s.top() instanceof UninstallActivity);

        s.command(DELETE);
        assertEquals(UninstallActivity.class, s.top().getClass());
        s.command("tap Button01");
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText 0000");
        s.command("tap ButtonEnter");
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText Abc12345");
        s.command("tap ButtonEnter");
        assertEquals(UninstallActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("Device administration must be turned off"));
        assertTrue(DeviceAdminChecker.isAdminActive(s.app));
        s.command("tap Button01");
        assertFalse(DeviceAdminChecker.isAdminActive(s.app));
    }
}
