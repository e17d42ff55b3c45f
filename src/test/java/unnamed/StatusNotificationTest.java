package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.gui.KMSMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The status bar notification and the home screen widget, as the start leaves them and as the user switches them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusNotificationTest {

    @Test
    public void statusBarAndWidget() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        assertFalse(s.command("status").contains("1: "));
        s.command("tap Continue"); // the services start: the protection state goes to the status bar
        assertTrue(s.command("status"), s.command("status").contains("1: icon ico_k_25 | Dorrarex Tablet Security | Never scanned"));
        assertEquals("widget: image w3", s.command("widget"));

        s.command("open com.dorrarex.kts.gui.settings.SettingsMainActivity --ei com.dorrarex.kts.gui.settings.number 8");
        s.command("tap Notifications");
        assertFalse(s.command("status"), s.command("status").contains("1: "));
        assertFalse(SettingsRegistry.getLicenseSettings().isNotifications());
        s.command("tap Notifications");
        assertTrue(s.command("status"), s.command("status").contains("1: icon ico_k_25"));

        // after a scan from the main screen (the wizard's code page done) it tells the scan's date, and a tap opens the main screen
        s.command("open com.dorrarex.kts.gui.wizard.WizardActivity --ei com.kspersky.kts.gui.wizard.stepnumber 4"); // the code page
        s.command("type #1 Qwerty12");
        s.command("type #2 Qwerty12");
        s.command("tap Next");
        assertEquals(KMSMain.class, s.top().getClass());
        s.command("tap Anti-Virus (free)");
        s.command("tap Scan");
        s.command("tap Installed applications");
        AntiVirusJobsTest.waitFor(s, AvScanResultActivity.class);
        s.command("tap Close");
        assertEquals(KMSMain.class, s.top().getClass());
        String status = s.command("status");
        assertTrue(status, status.contains("1: icon ico_k_25 | Dorrarex Tablet Security | Last scan: "));

        s.command("status tap 1");
        assertEquals(s.show(), KMSMain.class, s.top().getClass());
    }
}
