package com.evvania.rateus.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dorrarex.kts.R;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.alarmscheduler.RateUsPeriodicEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.RateSettings;
import unnamed.SettingsRegistry;
import unnamed.WizardSettings;

/**
 * The rate-us prompt: when its time comes (RateUsPeriodicEvent) it opens over the next screen of
 * the app that comes to the front; later, never and rate are kept in RateSettings. The app's
 * screens come after the first-run wizard, which ends only with a licence: the test begins behind
 * that check, with the wizard marked done.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateUsJobTest {

    @Test
    public void laterNeverRate() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        RateSettings rate = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
        // a fresh install is not asked when it closes its first scan's results (the prompt's state starts at 0)
        s.command("tap Anti-Virus (free)");
        s.command("tap Scan");
        s.command("tap Installed applications");
        AntiVirusJobsTest.waitFor(s, AvScanResultActivity.class);
        s.command("tap Close");
        assertFalse(s.top() instanceof KMSRateUsActivity);
        assertFalse((Boolean) rate.getValue(1));

        WizardSettings wizard = SettingsRegistry.getWizardSettings();
        wizard.setValue(1, true);
        wizard.save();

        KMSRateUsActivity prompt = due(s);
        s.command("tap Later");
        assertTrue(prompt.isFinishing());
        assertEquals(2, rate.getValue(4));
        assertFalse((Boolean) rate.getValue(1));
        assertTrue((Long) rate.getValue(0) > System.currentTimeMillis() + 9L * 86400000L);

        prompt = due(s);
        Button rateNow = prompt.findViewById(R.id.rate_now_button);
        rateNow.performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals("market://details?id=" + s.app.getPackageName(), store.getDataString());
        assertEquals(0, rate.getValue(4));

        // "Don't show again", from the state that counts detections and closed scan results.
        rate.setValue(4, 1);
        prompt = due(s);
        s.command("tap Do not show again");
        s.command("tap Close");
        assertTrue(prompt.isFinishing());
        assertEquals(0, rate.getValue(4));
    }

    /** The prompt's time comes, and an app screen comes to the front: the prompt opens over it. */
    private static KMSRateUsActivity due(AppStart.Session s) throws Exception {
        new RateUsPeriodicEvent().onStartEvent();
        s.command("open com.evvania.gui.KMSEnterCodeActivity");
        return (KMSRateUsActivity) s.top();
    }
}
