package com.norsavia.antivirus;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AntivirusManager;
import unnamed.AppUtils;

/** Real-time protection: the engine stand-in's monitor watches the app's folder and the screen pauses it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvFsMonitorTest {

    static boolean waitUntil(AppStart.Session s, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            s.idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void aThreatWrittenIntoTheWatchedFolderIsQuarantinedAndScreenOffPausesTheMonitor() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        // behind the licence check, as the protection dialog of a licensed app turns it on (mode 2)
        AppUtils.setSettingValue(2);
        AntivirusManager.startMonitor();
        assertTrue(waitUntil(s, AntivirusManager::isMonitorActive));
        Quarantine q = AntivirusManager.getQuarantine();
        long quarantined = q.getTotalSize();
        int detections = AntiVirusJobsTest.count(3);
        File dir = new File(s.app.getFilesDir(), "Download");

        File found = AntiVirusJobsTest.write(dir, "new.com", EICAR);
        File clean = AntiVirusJobsTest.write(dir, "new.txt", "hello");
        assertTrue(waitUntil(s, () -> !found.exists()));
        assertTrue(clean.exists());
        assertTrue(waitUntil(s, () -> q.getTotalSize() == quarantined + 1));
        assertTrue(waitUntil(s, () -> AntiVirusJobsTest.count(3) == detections + 1));
        assertFalse(shadowOf(s.app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        s.command("broadcast screen-off");
        assertFalse(AntivirusManager.isMonitorActive());
        File duringPause = AntiVirusJobsTest.write(dir, "paused.com", EICAR);
        Thread.sleep(1200);
        assertTrue(duringPause.exists());
        // 1.5 s after the screen went off the monitor starts again and later writes are found
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(s, AntivirusManager::isMonitorActive));
        File later = AntiVirusJobsTest.write(dir, "later.com", EICAR);
        assertTrue(waitUntil(s, () -> !later.exists()));
    }
}
