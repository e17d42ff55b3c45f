package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.LicenceServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.activation.gui.EnterCodeActivity;
import com.evvania.activation.gui.InternetConnectionRequiredActivity;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Activation with a code and the trial, against the licence-server stand-in that refuses. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceActivationTest {

    static AppStart.Session wizardAt(int step) throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("open com.dorrarex.kts.gui.wizard.WizardActivity --ei com.kspersky.kts.gui.wizard.stepnumber " + step);
        return s;
    }

    /** The first-run wizard at its activation choice (the page after the licence agreement). */
    public static AppStart.Session firstRunActivation() throws Exception {
        AppStart.Session s = wizardAt(1);
        assertTrue(s.show(), s.show().contains("<Start trial> #activation_trial"));
        return s;
    }

    /** Lets the app's threads and the stand-ins answer (a first TLS handshake takes a while). */
    public static void until(AppStart.Session s, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) s.idle();
    }

    static List<String> since(int n) throws Exception {
        List<String> all = LicenceServer.start().requests;
        synchronized (all) {
            return new ArrayList<>(all.subList(n, all.size()));
        }
    }

    public static void assertNothingLicensed() {
        LicenseStatus status = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus();
        assertTrue(status.getClass().getName(), status instanceof FirstRunLicenseState);
        assertEquals(0, SettingsRegistry.getPurchaseSettings().getLastInstalledLicense());
    }

    @Test
    public void codesAreRefusedOnTheScreen() throws Exception {
        AppStart.Session s = firstRunActivation();
        s.command("tap Enter activation code");
        int n = LicenceServer.start().requests.size();
        s.command("tap Activate");
        assertTrue("an empty code is not sent", since(n).isEmpty());
        assertTrue(s.show(), s.show().contains("[EnterCodeActivity]\n  The activation code is incorrect"));

        s.command("type activation_code1 AB1");
        s.command("tap Activate");
        until(s, () -> s.show().contains("incorrect\n  field #activation_code1: 'AB1'"));
        assertTrue(since(n).toString(), since(n).get(0).contains("\"ActivationCode\":\"AB1\""));
        assertEquals(EnterCodeActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("The activation code is incorrect\n  field #activation_code1: 'AB1'"));

        n = LicenceServer.start().requests.size();
        s.command("type activation_code1 ABCDE");
        s.command("type activation_code2 12345");
        s.command("type activation_code3 FGHIJ");
        s.command("type activation_code4 67890");
        s.command("tap Activate");
        until(s, () -> s.show().contains("incorrect\n  field #activation_code1: 'ABCDE'"));
        assertTrue(since(n).toString(), since(n).get(0).contains("\"ActivationCode\":\"ABCDE-12345-FGHIJ-67890\""));
        assertTrue(s.show(), s.show().contains("The activation code is incorrect\n  field #activation_code1: 'ABCDE'"));
        assertNothingLicensed();
    }

    @Test
    public void theWizardsCodePageShowsTheRefusal() throws Exception {
        AppStart.Session s = wizardAt(10);
        int n = LicenceServer.start().requests.size();
        s.command("type activation_code1 ABCDE");
        s.command("tap Activate");
        until(s, () -> s.show().contains("[dialog]"));
        assertEquals(1, since(n).size());
        assertTrue(s.show(), s.show().contains("[dialog]\n  The activation code is incorrect"));
        assertNothingLicensed();
    }

    @Test
    public void anUnreachableServerAsksForAConnection() throws Exception {
        AppStart.Session s = wizardAt(10);
        String url = System.getProperty("kts.activation.url");
        System.setProperty("kts.activation.url", "https://127.0.0.1:9");
        try {
            s.command("type activation_code1 ABCDE");
            s.command("tap Activate");
            until(s, () -> s.top() instanceof InternetConnectionRequiredActivity);
        } finally {
            System.setProperty("kts.activation.url", url);
        }
        assertEquals(InternetConnectionRequiredActivity.class, s.top().getClass());
        assertNothingLicensed();
    }

    @Test
    public void aCodeTheServerDoesNotKnowFallsBackToTheFamilyServer() throws Exception {
        AppStart.Session s = wizardAt(10);
        LicenceServer server = LicenceServer.start();
        int n = server.requests.size();
        server.activationAnswer = "{\"ResultCode\":3}";
        try {
            s.command("type activation_code1 ABCDE");
            s.command("tap Activate");
            until(s, () -> s.show().contains("[dialog]"));
        } finally {
            server.activationAnswer = "{\"ResultCode\":2}";
        }
        List<String> sent = since(n);
        assertEquals(sent.toString(), 2, sent.size());
        assertTrue(sent.get(1), sent.get(1).startsWith("GET /mobile_activation_family?ACT_CODE=ABCDE&"));
        assertTrue(s.show(), s.show().contains("The activation code is incorrect"));
        assertNothingLicensed();
    }

    @Test
    public void theTrialIsRefusedTheSameWay() throws Exception {
        AppStart.Session s = firstRunActivation();
        int n = LicenceServer.start().requests.size();
        s.command("tap Start trial");
        until(s, () -> s.top() instanceof EnterCodeActivity);
        String trial = new ActivationSettings(s.app).getTrialCode();
        assertTrue(since(n).toString(), since(n).get(0).replace("-", "").contains("\"ActivationCode\":\"" + trial + "\""));
        assertEquals(EnterCodeActivity.class, s.top().getClass());
        assertTrue(s.show(), s.show().contains("The activation code is incorrect"));
        assertFalse(SettingsRegistry.getPurchaseSettings().isTrialDisabled());
        assertNothingLicensed();
    }

    @Test
    public void serverAnswersMapToTheErrorsTheScreensShow() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        LicenseService licence = KMSApplication.getInstance().getLicenseSettings();
        String[][] answers = {
                {"{\"ResultCode\":2}", "622"}, {"{\"ResultCode\":3}", "6"}, {"{\"ResultCode\":4}", "629"},
                {"{\"ResultCode\":7}", "601"}, {"{\"ResultCode\":12}", "57005"}, {"{\"ResultCode\":1}", "5"},
                {"{\"ResultCode\":0}", "5"}, {"not json", "5"},
                {"{\"ResultCode\":16,\"UserDataForm\":\"PGZvcm0+\"}", "7 <form>"}};
        for (String[] a : answers) {
            final String[] got = {null};
            new ActivationRequestTask(new ActivationProgressListener() {
                public void onStep(int step) {}
                public void onProgress(int progress) {}
                public void onFailure(int op, int error, String message) { got[0] = error + (message == null ? "" : " " + message); }
                public void onResult(int op, ActivationResult result) { got[0] = "result " + result.isSuccess(); }
            }, licence, a[0]).execute();
            assertEquals(a[0], a[1], got[0]);
        }
        assertNothingLicensed();
    }
}
