package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;

import com.dorrarex.kts.antitheft.AntiThiefFacade;
import com.dorrarex.kts.host.PortalServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Commands from the web portal: fetched on the portal's interval, run, confirmed and reported back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalSyncTest {
    static final String ME = "me@x.org";

    /** The results the portal has by Type, waiting a few seconds for n of them. */
    static Map<String, JSONObject> done(AppStart.Session s, int n) throws Exception {
        for (int i = 0; i < 40 && PortalServer.completed().size() < n; i++) s.idle();
        Map<String, JSONObject> r = new HashMap<>();
        for (String c : PortalServer.completed()) {
            JSONObject j = new JSONObject(c.substring(ME.length() + 1));
            r.put(j.getString("Type"), j);
        }
        return r;
    }

    @Test
    public void queuedActionsRunOnTheNextSyncAndReportBack() throws Exception {
        AppStart.Session s = SmsCommandHandlerTest.started();
        // an account made as the wizard's web page makes it (WebRegistrationThread), then syncing starts
        AntiThiefFacade f = KMSApplication.getAntiThiefFacade();
        PortalClient c = f.getPortalClient();
        AuthenticationInfo a = c.checkNewUser(ME);
        a.webPasswordHash = "cHc=";
        a.deviceName = "d";
        a.userInput = PortalServer.captchaAnswer(a.captchaId);
        c.completeRegistration(a);
        f.startSync();
        for (int i = 0; i < 40 && SettingsRegistry.getActivationSettings().getSyncInterval() != 30; i++) s.idle();

        for (int type : new int[] {1, 2, 3, 4, 6, 5}) PortalServer.queue(ME, type, type == 1 ? "Call 555" : null);
        s.command("clock 29"); // the portal gave 30 minutes
        assertEquals(0, done(s, 0).size());
        s.command("clock 1"); // five at a sync (MaxActionCount)
        s.command("location 55.75 37.62");
        Map<String, JSONObject> r = done(s, 5);
        assertEquals(5, r.size());
        for (JSONObject j : r.values()) assertEquals(j.toString(), 0, j.getInt("ResultCode"));
        assertTrue(SmsCommandHandlerTest.blocked());
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());
        assertEquals("Call 555", SettingsRegistry.getActivationSettings().getValue(2));
        assertEquals(1, shadowOf(s.app.getSystemService(DevicePolicyManager.class)).getWipeCalledTimes());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(55.75, r.get("GetDeviceLocation").getJSONObject("ResultData").getDouble("Latitude"), 1e-9);

        // the rest at the next sync; the confirmed ones are not sent again
        s.command("clock 30");
        r = done(s, 6);
        assertEquals(6, PortalServer.completed().size());
        // the front camera's picture went out
        assertEquals(0, r.get("GetPhotoFromDevice").getInt("ResultCode"));
        // each command left the device's queue once answered
        java.io.File queue = new java.io.File(s.app.getFilesDir(), "at_commands.dat");
        for (int i = 0; i < 20 && queue.exists(); i++) s.idle();
        assertFalse(queue.exists());
    }
}
