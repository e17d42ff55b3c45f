package com.dorrarex.kts.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.R;
import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.KMSMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.SettingsRegistry;

/** The first-run wizard as a person goes through it, from the licence agreement to the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardTest {

    /** Refuse, then accept the agreement, set a weak, a mismatched and a good password: the main screen opens. */
    @Test
    public void firstRun() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap eulainfo");
        s.command("tap Decline");
        assertNull("refusing the agreement ends the app", s.top());

        s.command("open com.evvania.gui.KMSEnterCodeActivity");
        s.command("tap Continue");
        assertTrue(s.show(), s.show().contains("Choose how to activate the application."));
        // The licence stand-ins refuse every activation: the test goes on behind that check, as a
        // success would (LicenseInfoActivity's result moves the wizard on).
        wizard(s).advance();
        s.idle();
        s.command("tap Continue");
        s.command("admin on");
        assertTrue(s.show(), s.show().contains("Anti-Theft web management"));
        wizard(s).advance(); // past the web portal step, whose jobs are the portal's
        s.idle();

        s.command("type #1 abcdefgh");
        s.command("type #2 abcdefgh");
        assertTrue("a weak password is refused", s.show().contains("<Next>  (disabled)"));
        s.command("type #1 Qwerty12");
        s.command("type #2 Qwerty13");
        assertTrue("two different passwords are refused", s.show().contains("<Next>  (disabled)"));
        s.command("type #2 Qwerty12");
        s.command("tap Next");
        assertTrue(s.show(), s.show().contains("Setup is complete."));
        s.command("tap Finish");
        // the first bases update may already offer the local update server's newer app on top
        if (s.top() instanceof com.evvania.updater.gui.KMSConfirmUpdateActivity) {
            s.top().finish();
            s.idle();
        }
        assertEquals(KMSMain.class, s.top().getClass());
        assertTrue(SettingsRegistry.getWizardSettings().isWizardCompleted());
        assertTrue(AppUtils.checkPassword("Qwerty12"));
        assertFalse(AppUtils.checkPassword("Qwerty13"));

        // The single-step entry opens one page alone, without the step counter.
        s.command("open com.dorrarex.kts.gui.wizard.WizardActivity --ei com.kspersky.kts.gui.wizard.stepnumber 4");
        assertEquals(WizardActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("Repeat the secret code"));
        assertFalse(s.top().findViewById(R.id.stepsCounter).isShown());
    }

    private static WizardFragment wizard(AppStart.Session s) {
        return (WizardFragment) ((WizardActivity) s.top()).getSupportFragmentManager().findFragmentById(R.id.titles);
    }
}
