package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrarex.kts.host.LicenceServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireNotificationEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The licence state with no licence: at start, on the licence page and as the clock moves. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceStateTest {

    @Test
    public void withNoLicenceTheFirstRunStateSwitchesOffWhatItDoesNotAllow() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        LicenseService licence = KMSApplication.getInstance().getLicenseSettings();
        LicenseStatus status = licence.getLicenseStatus();
        assertTrue(status.getClass().getName(), status instanceof FirstRunLicenseState);
        assertFalse(licence.isLicensed());
        assertTrue(status.isFeatureAvailable(0));
        assertFalse(status.isFeatureAvailable(7));
        assertEquals(0, AppUtils.getSettingValue());

        AppUtils.setSettingValue(1);
        licence.updateLicenseState();
        assertEquals("the file monitor is off again", 0, AppUtils.getSettingValue());
        assertEquals("and its mode kept for a licence", 1, ((Integer) SettingsRegistry.getInstance().getSettings(7).getValue(0)).intValue());
        LicenceActivationTest.assertNothingLicensed();
    }

    @Test
    public void aLastLicenceThatIsGoneLeavesTheFirstRunState() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        LicenseController controller = (LicenseController) KMSApplication.getInstance().getLicenseSettings();
        LicenseSettings settings = SettingsRegistry.getPurchaseSettings();
        for (int type : new int[] {2, 1}) { // a ticket with no stored ticket, a key with no key
            settings.setLastInstalledLicense(type);
            LicenseActivator activator = new LicenseActivator();
            activator.activate(s.app, controller, false);
            assertTrue("type " + type, activator.getLicense() instanceof FirstRunLicenseState);
        }
        assertEquals("a missing key resets the type", 0, settings.getLastInstalledLicense());
    }

    @Test
    public void theLicencePageShowsTheNoLicenceState() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("open com.evvania.activation.gui.LicenseInfoActivity");
        String page = s.show();
        assertTrue(page, page.contains("License type:\n  Unknown\n"));
        assertTrue(page, page.contains("Expiration date:\n  Unknown\n"));
        assertTrue(page, page.contains("Days left:\n  0\n"));
        assertTrue(page, page.contains("Device ID:\n  " + AppUtils.getDeviceIdentifier(s.app)));
    }

    @Test
    public void licenceChecksOnTheClockKeepTheState() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        int n = LicenceServer.start().requests.size();
        assertThrows("no licence minutes to schedule", RuntimeException.class, LicenseScheduler::new);
        s.command("clock 2880");
        new LicenseRefreshEvent(true, 0, 0).onStartEvent();
        new InAppLicenseRefreshEvent().onStartEvent();
        new LicenseExpireNotificationEvent().onStartEvent();
        s.idle();
        assertEquals("no ticket and no stored purchase: nothing to ask the server", n, LicenceServer.start().requests.size());
        assertNull("no licence term: no expiry notice", shadowOf(s.app.getSystemService(NotificationManager.class)).getNotification(7));
        LicenceActivationTest.assertNothingLicensed();

        s.command("open com.evvania.gui.LicenseExpiredInfoActivity");
        Activity notice = s.top();
        assertTrue(s.show(), s.show().contains("The licence has expired."));
        button(notice.getWindow().getDecorView(), "Activate").performClick();
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(KMSEnterCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.evvania.gui.codeexpiration", false));
        assertEquals(3, next.getIntExtra("com.evvania.gui.entercodemode", -1));
    }

    static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
