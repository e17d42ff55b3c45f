package com.evvania.updater.gui;

import static com.evvania.updater.gui.BasesUpdateTest.DAY;
import static com.evvania.updater.gui.BasesUpdateTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.KMSMain;
import com.norsavia.antivirus.BasesStorage;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.SettingsRegistry;
import unnamed.UpdateSettings;

/** The scheduled bases update (a missed one made up at the start, then the daily one) and the bases' age on the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasesScheduleTest {

    static String main(AppStart.Session s) {
        s.app.startActivity(new Intent(s.app, KMSMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        return s.show();
    }

    static long basesDate(AppStart.Session s, long not) {
        for (int i = 0; i < 100 && BasesStorage.getInstance().getBasesInfo().getMillis() == not; i++) s.idle();
        return BasesStorage.getInstance().getBasesInfo().getMillis();
    }

    @Test
    public void scheduled() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        UpdateSettings settings = (UpdateSettings) SettingsRegistry.getInstance().getSettings(3);
        settings.setValue(4, new Date().getTime() - 2 * DAY); // last updated two days ago: yesterday's daily update missed
        settings.save();
        long old = new Date().getTime() / 60_000 * 60_000 - 15 * DAY;
        serve(old);
        s.command("tap Continue"); // the start-up makes up for the missed update
        assertEquals(old, basesDate(s, BasesStorage.getInstance().getBasesInfo().getMillis()));
        assertTrue(main(s).contains("Databases: Out of date")); // 15 days old

        serve(old + 2 * DAY);
        s.command("clock 70"); // today's, an hour after the first start by default
        assertEquals(old + 2 * DAY, basesDate(s, old));
        assertEquals("Trojan.AndroidOS.KtsUpdate.a", BasesUpdateTest.found());
        assertTrue(main(s).contains("Databases: Up to date")); // 13 days old
    }
}
