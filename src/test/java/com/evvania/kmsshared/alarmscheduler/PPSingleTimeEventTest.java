package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.telephony.SmsManager;

import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.ModeSettings;
import unnamed.SettingsRegistry;

/** Job 5 of the privacy issue: the timeout alarm, the hide request with a reply number, and the switch-mode screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPSingleTimeEventTest {

    /** Screen off arms the timeout, which hides behind its licence check. (A short name: the app's socket path under
     *  Robolectric's temp folder must stay within 107 characters.) */
    @Test
    public void run() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        KMSApplication app = (KMSApplication) s.app;
        ModeSettings mode = SettingsRegistry.getModeSettings();
        mode.setValue(9, 5L).save(); // the stored timeout: 5 minutes
        File events = new File(app.getDir("", 0), "events.dat");

        s.command("broadcast screen-off");
        AlarmEvent timeout = AlarmEventsStorage.restoreEvents(events).getEvent(2);
        assertTrue(timeout instanceof PPSingleTimeEvent);
        long in = timeout.getNextUTCDate().getTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(in), in > 4 * 60000 && in <= 5 * 60000);
        timeout.onStartEvent(); // what the alarm runs when due: refused without a licence (feature 18)
        s.idle();
        assertFalse(mode.isCurrentMode());
        s.command("broadcast screen-on"); // the device is in use again: the timeout is off
        for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            int[] ids = Shadows.shadowOf(a.operation).getSavedIntent().getIntArrayExtra("com_evvania_alarmscheduler_eventid");
            assertFalse(Arrays.toString(ids), Arrays.toString(ids).matches(".*\\b2\\b.*"));
        }

        // behind the licence check: the request the timeout and the hide: command make, with the number to tell
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("5550100009");
        app.protectionManager.enqueueRequestForNumber("+15550109999");
        for (int i = 0; i < 20 && !mode.isCurrentMode(); i++) s.idle();
        assertTrue(mode.isCurrentMode());
        assertEquals("+15550109999", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // the switch-mode screen shows the data again and closes
        s.command("open " + PrivacyProtectionActivity.class.getName());
        for (int i = 0; i < 20 && (mode.isCurrentMode() || mode.isModeChanged()); i++) s.idle();
        assertFalse(mode.isCurrentMode());
        assertFalse(s.top() instanceof PrivacyProtectionActivity);
        PPItemsStorage.getInstance().removeAll();
        mode.setValue(9, -1L).save();
    }
}
