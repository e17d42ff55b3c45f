package com.evvania.ipm.gui;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ShowIpmMessageActivity$IpmWebChromeClient extends WebChromeClient {
    private ShowIpmMessageActivity activity;
    
    ShowIpmMessageActivity$IpmWebChromeClient(ShowIpmMessageActivity activity)
    {
        this.activity = activity;
    }
    
    // Legacy WebViews route the script callbacks through window.prompt()
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        boolean handled;
        if (this.activity.m_legacyWebView)
        {
            if (message.equals("reportStatistics"))
            {
                activity.m_commandHandler.reportStatistics(defaultValue);
                result.confirm(null);
            }
            else if (message.equals("getTemplateSubstitutionText"))
            {
                result.confirm(activity.m_commandHandler.getTemplateSubstitutionText(defaultValue));
            }
            else
            {
                if (!message.equals("openUrl")) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                activity.m_commandHandler.openUrl(defaultValue);
                result.confirm(null);
            }
            handled = true;
        }
        else
        {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return handled;
    }
    
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID)
    {
        Log.e("Callback script", "console: " + message);
        super.onConsoleMessage(message, lineNumber, sourceID);
    }
    
    @Override
    public void onCloseWindow(WebView window)
    {
        Log.i("Callback script", "close window");
        this.activity.finish();
    }
}
