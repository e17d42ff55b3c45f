/*
 * Displays a renewal form, passed as HTML in the "renewal.form.content" extra, in a WebView with
 * JavaScript enabled. It registers a bridge object named "HTMLOUT" that page scripts can call with
 * HTML text. Blank content finishes the screen at once with RESULT_CANCELED. The cancel and
 * proceed buttons, the WebView client and the bridge callback each hand their work to a helper
 * class that receives this activity, and the static getWebView lets those helpers reach the
 * private WebView.
 */
package com.evvania.activation.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dorrarex.kts.R;

import unnamed.RenewalCancelListener;
import unnamed.RenewalSubmitListener;
import unnamed.RenewalWebViewClient;
import unnamed.StringUtils;
import unnamed.RenewalTicketTask;

public class RenewalValidationFormActivity extends Activity {
    private WebView webView;

    /**
     * The proceed listener is created with the instance, before onCreate runs.
     */
    private View.OnClickListener proceedClickListener = new RenewalSubmitListener(this);
    private String renewalFormContent;

    public static WebView getWebView(RenewalValidationFormActivity activity) {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kts_renewal_form_activity);
        renewalFormContent = getIntent().getStringExtra("renewal.form.content");
        if (StringUtils.isBlank(renewalFormContent)) {
            setResult(0);
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.renewalWebView);
        // The bridge is registered before the page is loaded, because interfaces added to a
        // WebView only become visible to pages loaded afterwards.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new RenewalWebViewClient(this));
        // A null base URL and history URL load the string directly as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, renewalFormContent, "text/html", "utf-8", null);
        ((Button) findViewById(R.id.cancelRenewal)).setOnClickListener(new RenewalCancelListener(this));
        ((Button) findViewById(R.id.proceedRenewal)).setOnClickListener(proceedClickListener);
    }

    public static class MyJavaScriptInterface {
        public final RenewalValidationFormActivity activity;

        MyJavaScriptInterface(RenewalValidationFormActivity renewalValidationFormActivity) {
            activity = renewalValidationFormActivity;
        }

        @android.webkit.JavascriptInterface
        public void processHTML(String htmlData) {
            activity.runOnUiThread(new RenewalTicketTask(this, htmlData));
        }
    }
}
