package com.dorrarex.kts.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.RateSettings;
import unnamed.SettingsRegistry;

/** `clock` moves the app's wall clock (new Date(), System.currentTimeMillis()) and fires the app's alarms on the way. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {

    @Test
    public void theRateUsPromptComesDueOnlyWhenTheClockPassesIt() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        RateSettings rate = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
        long due = System.currentTimeMillis() + 20 * 60_000L;
        rate.setValue(4, 2); // the prompt was put off ("Later"): its timer runs
        rate.setValue(0, due); // the prompt's next time, in 20 minutes
        rate.setValue(1, false);
        rate.save();
        KMSApplication.applyRemoteSetting(); // as the app schedules the prompt (event 5)

        long before = System.currentTimeMillis();
        s.command("clock 15"); // short of it: nothing fires
        assertTrue(System.currentTimeMillis() - before >= 15 * 60_000L);
        for (int i = 0; i < 4; i++) s.idle();
        assertFalse((Boolean) rate.getValue(1));
        assertEquals(due, (long) (Long) rate.getValue(0));

        s.command("clock 10"); // past it: the prompt is raised and the next one set 10 days on
        for (int i = 0; i < 20 && !(Boolean) rate.getValue(1); i++) s.idle();
        assertTrue((Boolean) rate.getValue(1));
        assertTrue((Long) rate.getValue(0) >= due + 864_000_000L);
    }
}
