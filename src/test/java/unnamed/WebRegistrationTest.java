package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.dorrarex.kts.host.PortalServer;
import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The wizard's web portal steps (sign in or create an account) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebRegistrationTest {

    /** The wizard's web step as startWizard opens it (the full wizard's licence step refuses with the stand-ins), in create mode. */
    static void web(AppStart.Session s, String email, String password) throws Exception {
        s.command("open com.dorrarex.kts.gui.wizard.WizardActivity --ei com_evvania_wizard_type 2");
        s.command("tap Create account");
        s.command("type #1 " + email);
        s.command("type #2 " + password);
        s.command("type #3 " + password);
    }

    /** Runs the app until its screen shows the text (the portal answers on the registration thread). */
    static void await(AppStart.Session s, String text) throws Exception {
        for (int i = 0; i < 200 && !s.show().contains(text); i++) {
            Thread.sleep(50);
            s.idle();
        }
        assertTrue(s.show(), s.show().contains(text));
    }

    static AntiTheftSettings2 at() {
        return (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
    }

    /** A new account: a wrong captcha brings a new one, the right answer registers the device. */
    static void signUp(AppStart.Session s, String email) throws Exception {
        web(s, email, "Secret12");
        s.command("tap btnNext");
        await(s, "Enter the characters shown in the picture");
        s.command("type #1 x");
        s.command("tap Continue");
        await(s, "entered wrongly");
        s.command("type #1 " + PortalServer.captchaAnswer(null));
        s.command("tap Continue");
        await(s, "Welcome"); // the web step done, the wizard that startWizard opened ends
    }

    @Test
    public void signUpThenSignInAgain() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        signUp(s, "me@example.com");
        String syncId = at().getWebRegSyncId();
        String portal = PortalServer.control("accounts");
        assertTrue(portal, portal.contains(syncId + "=me@example.com"));
        String code = ((GeneralSettings) SettingsRegistry.getInstance().getSettings(6)).getRecoveryCode();
        assertTrue(portal, portal.contains(syncId + "=robolectric: recovery code " + code));

        // the e-mail has an account: its error leads to sign-in, where a wrong password is refused and
        // the portal's maintenance shows its error
        web(s, "me@example.com", "Secret12");
        s.command("tap btnNext");
        await(s, "An account with this e-mail address already exists");
        s.command("tap errorText");
        s.command("type #2 Wrong123");
        s.command("tap btnNext");
        await(s, "The e-mail address or the password is wrong.");
        s.command("type #2 Secret12");
        PortalServer.state("me@example.com", 100);
        s.command("tap btnNext");
        await(s, "The web portal is under maintenance. Try again later.");
        s.command("tap OK");
        PortalServer.state("me@example.com", 0);
        s.command("tap btnNext");
        await(s, "Welcome");
        assertNotEquals(syncId, at().getWebRegSyncId());
        assertTrue(PortalServer.control("accounts").contains(at().getWebRegSyncId() + "=me@example.com"));
    }

    /** Create asks a valid e-mail and a strong password (8 or more, letters and others) twice; sign-in only the e-mail. */
    @Test
    public void formChecksForgotPasswordAndNoNetwork() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        String before = PortalServer.control("accounts");
        web(s, "bad-mail", "Secret12");
        String[][] cases = {{"bad-mail", "Secret12", "Secret12"}, {"a@b.cc", "Secret1", "Secret1"}, {"a@b.cc", "abcdefgh", "abcdefgh"},
                {"a@b.cc", "12345678", "12345678"}, {"a@b.cc", "Secret12", "Secret13"}, {"a@b.cc", "Secret12", "Secret12"}};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) s.command("type #" + (i + 1) + " " + c[i]);
            assertEquals(String.join(" ", c), c != cases[5], s.show().contains("#btnNext (disabled)"));
        }

        s.command("tap Back");
        s.command("tap Sign in");
        s.command("type #1 a@b.cc");
        s.command("type #2 x");
        assertTrue(s.show(), s.show().contains("<Sign in> #btnNext") && !s.show().contains("(disabled)"));
        s.command("tap wizardForgotPassword");
        assertEquals(PortalClient.getRepassUrl(), s.systemRequest.getDataString());

        s.command("network off");
        s.command("tap btnNext");
        assertTrue(s.show(), s.show().contains("No Internet connection. Connect the device"));
        assertEquals(before, PortalServer.control("accounts"));
    }
}
