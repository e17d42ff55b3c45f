package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.SettingsRegistry;
import unnamed.WizardSettings;

/** The main screen of the free edition: its components, their panels and buttons, help and the device admin. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void components() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        WizardSettings ws = SettingsRegistry.getWizardSettings(); // what finishing the wizard leaves (no password)
        ws.setValue(1, true);
        ws.save();
        s.command("open com.evvania.gui.KMSEnterCodeActivity");
        assertEquals(KMSMain.class, s.top().getClass());
        String screen = s.show();
        assertTrue(screen, screen.contains("Anti-Virus (free)") && screen.contains("Lock and Find: On")
                && screen.contains("Free version."));
        assertFalse("no licence: the anti-phishing component is hidden", s.top().findViewById(R.id.apComponent).isShown());
        assertEquals("the main screen has no options menu", "", s.command("menu"));

        s.command("tap Anti-Virus (free)");
        s.command("tap Scan");
        assertTrue(s.show(), s.show().contains("Full scan")); // dialog 3000, the scan target
        s.command("back");
        s.command("tap Settings");
        assertEquals(SettingsMainActivity.class, s.top().getClass());
        assertEquals(0, s.top().getIntent().getIntExtra("com.dorrarex.kts.gui.settings.number", -1));
        s.command("back");
        s.command("tap #helpIcon");
        assertEquals(KMSHelpActivity.class, s.top().getClass());
        assertEquals(R.raw.kts_main_av, s.top().getIntent().getIntExtra("com.evvania.gui.helpid", 0));
        s.command("back");

        s.command("tap Anti-Theft");
        assertTrue(s.show(), s.show().contains("Device administration is off."));
        s.command("tap Turn on");
        Intent asked = shadowOf(s.top()).peekNextStartedActivityForResult().intent;
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", asked.getAction());
        s.command("admin on"); // request code 1 answered: the panel goes
        assertFalse(s.show(), s.show().contains("Device administration is off."));

        s.command("tap Free version. Tap to learn about the premium features.");
        assertEquals(WizardActivity.class, s.top().getClass());
        assertEquals(11, ((WizardActivity) s.top()).getStepNumber());
    }
}
