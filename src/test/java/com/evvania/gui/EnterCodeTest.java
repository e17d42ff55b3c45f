package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.SettingsRegistry;
import unnamed.WizardSettings;

/** The password gate: at the launcher, after three minutes away, and behind the widget. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnterCodeTest {

    @Test
    public void gate() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        // what finishing the wizard leaves: a password and the wizard marked completed
        assertTrue(AppUtils.savePassword("Qwerty12"));
        WizardSettings ws = SettingsRegistry.getWizardSettings();
        ws.setValue(1, true);
        ws.save();

        s.command("open com.evvania.gui.KMSEnterCodeActivity");
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText 1234");
        s.command("tap Enter");
        assertTrue(s.show(), s.show().contains("Incorrect code"));
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText Qwerty12");
        s.command("tap Enter");
        assertEquals(KMSMain.class, s.top().getClass());

        // a moment away: no lock; three minutes: the gate comes back in front of the main screen
        s.command("broadcast screen-off");
        s.command("broadcast screen-on");
        assertEquals(KMSMain.class, s.top().getClass());
        s.command("broadcast screen-off");
        s.command("clock 3");
        s.command("broadcast screen-on");
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText Qwerty12");
        s.command("tap Enter");
        assertEquals(KMSMain.class, s.top().getClass());

        // the widget's click after three minutes away asks again, then opens the main screen
        s.command("broadcast screen-off");
        s.command("clock 3");
        s.command("widget tap");
        assertEquals(KMSEnterCodeActivity.class, s.top().getClass());
        s.command("type CodeText Qwerty12");
        s.command("tap Enter");
        assertEquals(KMSMain.class, s.top().getClass());

        // another app's start in the set-code or show-code stage asks for the current code first
        s.command("open com.evvania.gui.KMSEnterCodeActivity --ei com.evvania.gui.entercodemode 1");
        assertTrue(s.show(), s.show().contains("Enter the current secret code"));
        s.command("back");
        s.command("open com.evvania.gui.KMSEnterCodeActivity --ei com.evvania.gui.entercodemode 9");
        assertTrue(s.show(), s.show().contains("Enter the current secret code") && !s.show().contains("Qwerty12"));
    }
}
