package com.evvania.gui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import unnamed.AppUtils;

/**
 * Shows a help page: the raw HTML resource named by the int extra com.evvania.gui.helpid, which
 * the help menu item and help buttons of the other screens pass.
 */
public class KMSHelpActivity extends KMSBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        setContentView(webView);
        int helpId = getIntent().getIntExtra("com.evvania.gui.helpid", 0);
        if (helpId != 0) {
            String page = AppUtils.readRawResource(helpId, this);
            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
    }

    /** The help screen has no help page of its own. */
    @Override
    protected int getHelpId() {
        return 0;
    }
}
