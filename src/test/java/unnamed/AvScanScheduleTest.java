package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.ScannerPeriodicEvent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The scheduled scan chosen on the scan settings page (AvScanSettingsDetail) and its alarm event 0. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvScanScheduleTest {

    @Test
    public void aScheduleChangeReschedulesTheScanAndOffCancelsIt() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class)
                .putExtra("com.dorrarex.kts.gui.settings.number", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        assertNull(KMSApplication.taskScheduler.events.getEvent(0));   // off by default
        s.command("scroll");
        s.command("tap Schedule");
        s.command("tap Daily");
        assertTrue(s.show(), s.show().contains("Scan: Daily"));

        AlarmEvent scan = KMSApplication.taskScheduler.events.getEvent(0);
        assertTrue(scan instanceof ScannerPeriodicEvent);
        long time = (Long) SettingsRegistry.getCoreSettings().getValue(4);   // ms since midnight, as the page stored it
        Calendar next = Calendar.getInstance();
        next.setTime(scan.getNextUTCDate());
        assertEquals(time / 60000, next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE));
        long ahead = scan.getNextUTCDate().getTime() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
        assertEquals(24 * 3600 * 1000L, scan.getPeriod());

        s.command("tap Schedule");
        s.command("tap Off");
        assertNull(KMSApplication.taskScheduler.events.getEvent(0));
    }
}
