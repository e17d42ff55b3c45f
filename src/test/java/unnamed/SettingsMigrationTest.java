package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.start.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Settings an older version kept in shared_prefs/prefs.xml, carried into prefs.dat on the first start (SettingsStorage, KMSApplication). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsMigrationTest {

    @Test
    public void theOlderVersionsSettingsAreMigratedAndShown() throws Exception {
        File old = Files.createTempDirectory("oldversion").toFile();
        new File(old, "shared_prefs").mkdirs();
        Files.writeString(new File(old, "shared_prefs/prefs.xml").toPath(), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "  <boolean name=\"general_sounds\" value=\"false\" />\n"
                + "  <int name=\"av_start_freq\" value=\"1\" />\n"
                + "  <long name=\"av_time\" value=\"34200000\" />\n"
                + "  <boolean name=\"av_install_flag\" value=\"false\" />\n"
                + "  <string name=\"general_password_string\">1234</string>\n"
                + "  <float name=\"general_zoom\" value=\"1.5\" />\n</map>\n");
        // a new process: no settings loaded yet (earlier tests of this JVM leave the singletons behind)
        for (Class<?> c : new Class<?>[] {SettingsStorage.class, SettingsRegistry.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AppStart.Session s = AppStart.Session.start(old);

        JSONObject stored = new JSONObject(Files.readString(SettingsStorage.getPrefsFile().toPath()));
        assertEquals(false, stored.getBoolean("general_sounds"));
        assertEquals(34200000L, stored.getLong("av_time"));
        assertFalse(stored.has("general_zoom"));                          // types other than boolean/int/long/string are dropped
        assertEquals(2, stored.getInt("general_current_settings_version"));
        // the older version kept the password string plain: the upgrade encodes it as GeneralSettings reads it
        assertEquals("1234", SettingsRegistry.getLicenseSettings().getPasswordString());

        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class)
                .putExtra("com.dorrarex.kts.gui.settings.number", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        s.command("scroll");
        assertTrue(s.show(), s.show().contains("Scan: Daily") && s.show().contains("Scan at 9:30"));
    }
}
