package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.dorrarex.kts.host.MessageServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AntivirusScanSettings;
import unnamed.SettingsRegistry;

/** A daily scan chosen by the user arms the system alarm at that time; an early wake runs nothing and keeps it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmTest {

    @Test
    public void scheduledScan() throws Exception {
        // the message stand-in's news comes due 2 min after the start's IPM sync, and the one system
        // alarm rightly goes to that nearer event: its dates are moved a day on, past the scan
        MessageServer.start().shiftDates(24 * 60 * 60 * 1000L);
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        long at = System.currentTimeMillis() + 30 * 60 * 1000L; // before the hourly update check
        AntivirusScanSettings scan = SettingsRegistry.getCoreSettings();
        scan.setValue(3, 1); // daily
        scan.setValue(4, at); // its hour and minute, read in GMT
        scan.save();
        KMSApplication.taskScheduler.onProgress(0); // as the scan schedule page does on a change

        ShadowAlarmManager alarms = shadowOf(s.app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals("one system alarm, for the nearest event", 1, set.size());
        Calendar chosen = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        chosen.setTimeInMillis(at);
        Calendar armed = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        armed.setTimeInMillis(set.get(0).triggerAtTime);
        assertEquals(chosen.get(Calendar.MINUTE), armed.get(Calendar.MINUTE));
        assertEquals(0, armed.get(Calendar.SECOND));
        assertTrue(set.get(0).triggerAtTime > System.currentTimeMillis());

        // woken before the time (more than 15 s early): nothing runs and the same alarm is armed again
        alarms.fireAlarm(set.get(0));
        s.idle();
        assertEquals(set.get(0).triggerAtTime, alarms.getScheduledAlarms().get(0).triggerAtTime);
    }
}
