package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.PortalServer;
import com.dorrarex.kts.start.AppStart;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Settings page 5, the web portal's, before and after the device signs up on the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPortalSettingsTest {

    /** The page, all its rows (the list shows a screenful at a time). */
    static String page(AppStart.Session s) throws Exception {
        s.command("open com.dorrarex.kts.gui.settings.SettingsMainActivity --ei com.dorrarex.kts.gui.settings.number 5");
        return s.show() + s.command("scroll") + s.show() + s.command("scroll up");
    }

    /** Never synced and offline: next sync unknown, the account (the SMS commands' address without one) to confirm, the
     *  offline warning. Signed up: the portal's address, the next sync at its interval, the last, the account; Open portal
     *  goes to the browser. A sync past due: unknown; an expired account: Renew, which opens the web step again. */
    @Test
    public void portalPage() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        WebRegistrationTest.at().setValue(6, "sms@example.com");
        s.command("network off");
        String page = page(s);
        assertTrue(page, page.contains("- Unknown\n  - Last synchronization:\n") && page.contains("Confirm the account sms@example.com"));
        assertTrue(page, page.contains("No Internet connection. The device cannot be synchronized."));
        s.command("back");
        s.command("network on");

        WebRegistrationTest.signUp(s, "page@example.com");
        for (int i = 0; i < 100 && AntiTheftSettings2.EPOCH_DATE.equals(WebRegistrationTest.at().getValue(24)); i++) Thread.sleep(50); // the first sync
        page = page(s);
        assertTrue(page, page.contains("Manage the device remotely at " + PortalServer.start()) && page.matches("(?s).*- (29|30) min\n.*"));
        assertTrue(page, page.matches("(?s).*Last synchronization: \\w+day.*page@example.com.*") && !page.contains("Confirm the account"));
        s.command("tap Open portal");
        assertEquals(PortalServer.start(), s.systemRequest.getDataString());
        s.command("back");

        WebRegistrationTest.at().setValue(24, new Date(System.currentTimeMillis() - 3_600_000)).setValue(23, 30);
        WebRegistrationTest.at().setLastExpNotifyDate(1L);
        assertTrue(page(s).contains("- Unknown\n"));
        s.command("tap Renew");
        WebRegistrationTest.await(s, "Anti-Theft web management");
    }
}
