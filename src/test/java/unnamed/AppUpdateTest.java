package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrarex.kts.host.UpdateServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app's own update from the local update server's version info (stubs/update/app), after a bases update. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {

    /** A newer version offered after the bases update from the main screen; confirmed, its APK goes to the installer. */
    @Test
    public void job() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        s.command("tap Anti-Virus (free)");
        s.command("tap Update");
        for (int i = 0; i < 50 && !(s.top() instanceof KMSConfirmUpdateActivity); i++) s.idle();
        String shown = s.show();
        assertTrue(shown, shown.contains("Version 1.1.0 of the application is available. You have version 1.0."));
        s.command("tap Update");
        for (int i = 0; i < 50 && s.systemRequest == null; i++) s.idle();
        Intent i = s.systemRequest;
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue(i.getData().getPath(), i.getData().getPath().endsWith("/app_/kms.apk"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/update/app/kms.apk").toPath()), Files.readAllBytes(new File(i.getData().getPath()).toPath()));
    }

    /** Which version info line is taken (the app's code kts-en;en-rUS, installed version 1.0) and whether it is newer. */
    @Test
    public void offers() throws Exception {
        AppStart.Session.start(null);
        File served = UpdateServer.folder;
        Locale locale = Locale.getDefault();
        UpdateServer.folder = Files.createTempDirectory("upd").toFile();
        try {
            // only newer in the first three parts; a skipped version is offered again only when asked from the app's screens
            assertNull(offered("kts-en-us 1.0 a.apk", false));
            assertNull(offered("kts-en-us 1.0.0.9 a.apk", false));
            assertNull(offered("kts-en-us 0.9.9 a.apk", false));
            assertEquals("1.0.10", offered("kts-en-us 1.0.10 a.apk", false));
            SettingsRegistry.getInstance().getSettings(3).setValue(6, "1.0.10");
            assertNull(offered("kts-en-us 1.0.10 a.apk", false));
            assertEquals("1.0.10", offered("kts-en-us 1.0.10 a.apk", true));
            // lines of other products, bad lines and lines of other locales are passed over; the first fitting one counts
            assertEquals("3.0", offered("kis-en;en-us 9.0 a\nkts-en;en-us\nkts 8.0 a\nkts-en;de-de 7.0 a\nKTS-EN-US 3.0 a\nkts-en-us 4.0 a", true));
            // en-US takes en-us lines only; de-DE, which the app's code lacks, falls back to its first locale, en, as en-GB does by language
            assertNull(offered("kts-en 2.0 a.apk", true));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("2.0", offered("kts-en-us 5.0 a\nkts-en 2.0 a.apk", true));
            Locale.setDefault(Locale.UK);
            assertEquals("2.0", offered("kts-en-us 5.0 a\nkts-en 2.0 a.apk", true));
        } finally {
            UpdateServer.folder = served;
            Locale.setDefault(locale);
        }
    }

    /** The version the app's update check offers from these version info lines, or null. */
    static String offered(String lines, boolean fromGui) throws Exception {
        new File(UpdateServer.folder, "app").mkdirs();
        Files.write(new File(UpdateServer.folder, "app/verinfo.txt").toPath(), lines.getBytes());
        UpdateManager m = KMSApplication.updateManager = new UpdateManager();
        m.start(fromGui);
        // the check thread waits for the person's answer once it offers a version
        while (m.checkThread.isAlive() && m.checkThread.getState() != Thread.State.WAITING) Thread.sleep(10);
        if (!m.checkThread.isAlive()) return null;
        m.setResult(null, false);
        return m.getVersion();
    }
}
