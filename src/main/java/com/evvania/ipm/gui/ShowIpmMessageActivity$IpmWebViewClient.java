package com.evvania.ipm.gui;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShowIpmMessageActivity$IpmWebViewClient extends WebViewClient {
    private ShowIpmMessageActivity activity;
    
    ShowIpmMessageActivity$IpmWebViewClient(ShowIpmMessageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (this.activity.m_legacyWebView) {
            url = ShowIpmMessageActivity.loadContentIntoView(view, url, null, false);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        Log.e("Callback script", "Oh no error! " + description);
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        Log.e("Callback script", "Oh no ssl error! " + error);
    }
}
