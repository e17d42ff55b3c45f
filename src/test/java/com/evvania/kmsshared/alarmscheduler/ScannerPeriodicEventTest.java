package com.evvania.kmsshared.alarmscheduler;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AntivirusScanSettings;
import unnamed.SettingsRegistry;

/** The scheduled scan (ScannerPeriodicEvent) at the time the scan settings give. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerPeriodicEventTest {

    @Test
    public void aDailyScheduledScanRunsWhenDueAndQuarantinesWhatItFinds() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
        settings.setValue(2, 0); // quarantine
        settings.setValue(3, 1); // daily
        settings.setValue(4, Long.valueOf((System.currentTimeMillis() + 3600000L) % 86400000L)); // in an hour (time of day, UTC)
        settings.save();
        KMSApplication.taskScheduler.onProgress(0); // as the scan settings page reschedules
        KMSApplication.taskScheduler.onFailure(1); // no bases update in between (it has no server here)
        File threat = AntiVirusJobsTest.write(Environment.getExternalStorageDirectory(), "scheduled/eicar.com", EICAR);
        long before = (Long) settings.getValue(7);

        s.command("clock 30");
        assertTrue(threat.exists());
        s.command("clock 45");
        AntiVirusJobsTest.waitFor(s, AvScanResultActivity.class);
        assertFalse(threat.exists());
        assertTrue((Long) settings.getValue(7) > before);
    }
}
