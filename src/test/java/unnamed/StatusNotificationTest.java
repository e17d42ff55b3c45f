package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;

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
    }
}
