package com.evvania.kmsshared.alarmscheduler;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.antivirus.gui.AvScanResultActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AntivirusScanSettings;
import unnamed.SettingsRegistry;

/** A scheduled scan missed while the app was off runs when the app starts (in a JVM of its own: a fresh app). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerMissedEventTest {

    @Test
    public void aScanMissedWhileTheAppWasOffRunsAtStart() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
        settings.setValue(2, 0); // quarantine
        settings.setValue(3, 1); // daily, at midnight UTC; the last scan two days ago
        settings.setValue(7, Long.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        settings.save();
        File threat = AntiVirusJobsTest.write(Environment.getExternalStorageDirectory(), "missed/eicar.com", EICAR);

        s.command("tap Continue"); // the licence agreement: the app's services start
        AntiVirusJobsTest.waitFor(s, AvScanResultActivity.class);
        assertFalse(threat.exists());
    }
}
