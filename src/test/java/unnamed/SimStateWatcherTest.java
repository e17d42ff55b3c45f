package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.ShadowSmsManagerHost;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** SIM watch: a new SIM alerts the trusted number and the service, and locks when so set. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimStateWatcherTest {

    static List<String> sentWithin(AppStart.Session s, int n) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 60 && (i < 6 || all.size() < n); i++) {
            s.idle();
            for (String[] m : ShadowSmsManagerHost.takeSent()) all.add(m[0] + ": " + m[1]);
        }
        return all;
    }

    static String storedImsi(AppStart.Session s) {
        for (int i = 0; i < 60 && "".equals(SettingsRegistry.getActivationSettings().getValue(9)); i++) s.idle();
        return (String) SettingsRegistry.getActivationSettings().getValue(9);
    }

    @Test
    public void aNewSimAlertsAndLocksTheSameSimDoesNothing() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("admin on");
        s.command("sim 001010000000001");
        AntiTheftSettings2 at = SettingsRegistry.getActivationSettings();
        at.setValue(5, "+15557654321");       // PhoneNumberActivity
        at.setValue(6, "owner@example.com");  // EmailActivity
        at.setValue(7, true);                 // lock on a new SIM
        at.setSimWatchEnabled(true);
        at.save();
        // switching SIM watch on keeps the SIM in the device (KMSApplication.flushCaches)
        SimWatchController.getInstance().restart();
        assertEquals("001010000000001", storedImsi(s));
        s.command("clock 0");
        ShadowSmsManagerHost.takeSent();

        // a restart with the same SIM (KMSApplication starts the watcher)
        SimWatchController.getInstance().start();
        assertEquals(new ArrayList<String>(), sentWithin(s, 0));
        assertTrue(s.top() == null || !(s.top() instanceof DeviceAdminLockScreenActivity));

        s.command("sim 001010000000002");
        SimWatchController.getInstance().start();
        List<String> sms = sentWithin(s, 2);
        assertEquals(List.of("+15557654321: The SIM card of the device has been replaced. This message was sent from the new SIM card.",
                s.app.getString(com.dorrarex.kts.R.string.str_email_service_phone) + ": SIM-Watch:owner@example.com;US"), sms);
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());
        assertEquals("001010000000002", SettingsRegistry.getActivationSettings().getValue(9));
    }
}
