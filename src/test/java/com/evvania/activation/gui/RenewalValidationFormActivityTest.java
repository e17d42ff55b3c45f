package com.evvania.activation.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.host.LicenceServer;
import com.dorrarex.kts.start.AppStart;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

/** The renewal form: the server asks for user data, the form's page hands back a ticket. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenewalValidationFormActivityTest {

    static final String FORM = "<html><body><form action=\"https://127.0.0.1/renew\" onsubmit=\"return true\">"
            + "<input name=\"email\"/></form></body></html>";

    @Test
    public void theFormsTicketGoesBackToTheActivationScreenAndIsRefused() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("open com.dorrarex.kts.gui.wizard.WizardActivity --ei com.kspersky.kts.gui.wizard.stepnumber 10");
        Activity wizard = s.top();
        LicenceServer server = LicenceServer.start();
        server.activationAnswer = "{\"ResultCode\":16,\"UserDataForm\":\""
                + Base64.getEncoder().encodeToString(FORM.getBytes(StandardCharsets.UTF_8)) + "\"}";
        try {
            s.command("type activation_code1 ABCDE");
            s.command("tap Activate");
            unnamed.LicenceActivationTest.until(s, () -> s.top() instanceof RenewalValidationFormActivity);
        } finally {
            server.activationAnswer = "{\"ResultCode\":2}";
        }
        RenewalValidationFormActivity form = (RenewalValidationFormActivity) s.top();
        WebView page = form.findViewById(R.id.renewalWebView);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals(FORM, shown.data);

        // The answer page after the form is sent: its HTML reaches the page's HTMLOUT interface.
        String ticket = "{\"ResultCode\":0,\"TicketHeader\":{},\"TicketBody\":{}}";
        ((RenewalValidationFormActivity.MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("HTMLOUT"))
                .processHTML("<head></head><body><pre>" + ticket + "</pre></body>");
        s.idle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(ticket, shadowOf(form).getResultIntent().getStringExtra("renewal.form.ticket"));

        shadowOf(wizard).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        unnamed.LicenceActivationTest.until(s, () -> s.show().contains("[dialog]"));
        assertTrue(s.show(), s.show().contains("[dialog]\n  " + s.app.getString(R.string.str_activation_failed)));
        unnamed.LicenceActivationTest.assertNothingLicensed();
    }
}
