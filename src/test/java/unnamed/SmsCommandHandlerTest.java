package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.kts.host.ShadowSmsManagerHost;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Anti-theft SMS commands (listener 4 of CellPhoneMonitor) and the password checks they rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsCommandHandlerTest {
    public static final String PW = "Abc12345";
    public static final String OWNER = "+15551230000";

    /** The app after the wizard's first step (daemon connected), with a secret code and device admin. */
    public static AppStart.Session started() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        for (int i = 0; i < 100 && ((KMSApplication) s.app).getDaemon() == null; i++) s.idle();
        // the wizard's code page stores it so (the licence step before it can't pass here)
        AppUtils.savePassword(PW);
        s.command("admin on");
        ShadowSmsManagerHost.takeSent();
        said.setLength(0);
        return s;
    }

    static final StringBuilder said = new StringBuilder();

    /** A start command; what it answers is kept for sent(). */
    public static String run(AppStart.Session s, String line) throws Exception {
        String r = s.command(line);
        said.append(r).append('\n');
        return r;
    }

    /** The SMS the app sent since the last call, waiting a few seconds for atLeast, as "to: text". */
    public static List<String> sent(AppStart.Session s, int atLeast) throws Exception {
        List<String> all = new ArrayList<>();
        for (String line : said.toString().split("\n")) {
            if (line.startsWith("(SMS sent to ")) all.add(line.substring(13, line.length() - 1));
        }
        said.setLength(0);
        for (int i = 0; i < 40 && (i < 4 || all.size() < atLeast); i++) {
            s.idle();
            for (String[] m : ShadowSmsManagerHost.takeSent()) all.add(m[0] + ": " + m[1]);
        }
        return all;
    }

    public static boolean blocked() {
        return ((GeneralSettings) SettingsRegistry.getInstance().getSettings(6)).isBlocked();
    }

    @Test
    public void eachCommandRunsWithTheRightCodeOnlyAndAnswersTheSenderUnlessSwitchedOff() throws Exception {
        AppStart.Session s = started();
        for (String cmd : new String[] {"lock:9999", "wipe:9999", "full reset:9999", "find:9999", "alarm:9999"}) {
            run(s, "sms " + OWNER + " " + cmd);
        }
        assertEquals(new ArrayList<String>(), sent(s, 0));
        assertFalse(blocked());

        run(s, "sms " + OWNER + "   LoCk: " + PW + " ");
        assertEquals(List.of(OWNER + ": The device has been locked."), sent(s, 1));
        assertTrue(blocked());
        assertEquals(DeviceAdminLockScreenActivity.class, s.top().getClass());

        run(s, "sms " + OWNER + " clean:" + PW);
        assertEquals(List.of(OWNER + ": Personal data on the device has been wiped."), sent(s, 1));
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        run(s, "sms " + OWNER + " full reset:" + PW);
        assertEquals(List.of(OWNER + ": Personal data on the device has been wiped."), sent(s, 1));
        assertEquals(1, shadowOf(s.app.getSystemService(DevicePolicyManager.class)).getWipeCalledTimes());

        run(s, "sms " + OWNER + " alarm:" + PW);
        assertEquals(List.of(OWNER + ": The alarm has been turned on."), sent(s, 1));

        run(s, "sms " + OWNER + " locate:" + PW);
        assertEquals(List.of(OWNER + ": The device has been locked."), sent(s, 1));
        run(s, "location 55.75 37.62");
        assertEquals(List.of(OWNER + ": Device location: latitude 55.750000, longitude 37.620000"), sent(s, 1));

        // the commands were taken out of the inbox
        try (Cursor c = s.app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null)) {
            assertTrue(c == null || c.getCount() == 0);
        }

        AntiTheftSettings2 at = SettingsRegistry.getActivationSettings();
        // what the settings page's switches store
        at.setProtectionEnabled(false);
        at.setAlarmEnabled(false);
        at.setCleanEnabled(false);
        at.save();
        for (String cmd : new String[] {"lock:", "find:", "alarm:", "wipe:", "fullreset:", "hide:"}) {
            assertEquals("SMS received; the app aborted its broadcast", s.sms(OWNER, cmd + PW));
        }
        assertEquals(new ArrayList<String>(), sent(s, 0));
        assertEquals(1, shadowOf(s.app.getSystemService(DevicePolicyManager.class)).getWipeCalledTimes());
        // hide: needs licence feature 18, which the licence before activation lacks
        assertFalse(SettingsRegistry.getModeSettings().isCurrentMode());
    }
}
