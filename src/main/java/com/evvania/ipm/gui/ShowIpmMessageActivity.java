package com.evvania.ipm.gui;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GeneralSettings;
import unnamed.IpmDismissAllListener;
import unnamed.IpmMessage;
import unnamed.IpmNextListener;
import unnamed.SettingsRegistry;
import com.evvania.kmsshared.KMSLog;
import unnamed.LicenseFieldProvider;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

public class ShowIpmMessageActivity extends KMSBaseActivity {
    private static final String[] htmlTags = {"<html>", "<head>", "<body>"};

    boolean m_legacyWebView;
    final IpmCommandHandler m_commandHandler = new IpmCommandHandler(this);

    private IpmMessage currentMessage;
    private Iterator messageIterator;

    // Static accessors to the activity's state
    public static IpmMessage setCurrentMessage(ShowIpmMessageActivity activity, IpmMessage message) {
        activity.currentMessage = message;
        return message;
    }

    public static void dismissCurrentMessage(ShowIpmMessageActivity activity) {
        activity.cancelCurrentMessage();
    }

    public static void cancelMessage(ShowIpmMessageActivity activity, long msgId) {
        cancelMessageById(msgId);
    }

    public static IpmMessage getCurrentMessage(ShowIpmMessageActivity activity) {
        return activity.currentMessage;
    }

    public static void showCurrentMessage(ShowIpmMessageActivity activity) {
        activity.setUpContentView();
    }

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        setTheme(R.style.KTSDialog);
        super.onCreate( savedInstanceState );
        setLayoutWithFeatures( R.layout.kts_show_ipm_content, 0 );

        if (Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10) {
            m_legacyWebView = true;
        }
        KMSApplication app = KMSApplication.getInstance();
        List msgList = app.getContentStore().getAllMessages();
        if( msgList == null || msgList.isEmpty() ) {
            finish();
            return;
        }
        messageIterator = msgList.iterator();
        currentMessage = findNextMessage();

        if( currentMessage == null ) {
            finish();
            return;
        }
        setUpContentView();
        this.findViewById( R.id.IpmCloseButton ).setOnClickListener( new IpmDismissAllListener( this ) );

        this.findViewById( R.id.IpmNextButton ).setOnClickListener( new IpmNextListener( this ) );
    }

    private static int indexOfHtmlTag(String data) {
        String lowerCaseData = data.toLowerCase();
        int maxIndex = htmlTags.length;
        for (int index = 0; index < maxIndex; index ++) {
            String tag = htmlTags[index];
            int position = lowerCaseData.indexOf(tag);
            if (position > 0) {
                return position + tag.length();
            }
        }
        return -1;
    }

    static String loadContentIntoView(WebView webView, String url, String message, boolean load) {
        String html = url;
        if (html != null) {
            String schema = "file:///";
            if (html.startsWith(schema)) {
                try {
                    message = AppUtils.readStreamToString(new FileInputStream(html.substring(schema.length())));
                } catch (IOException e) {
                    e.printStackTrace();
                    if (load) {
                        webView.loadUrl(url);
                    }
                    return url;
                }
            }
        }
        if (message == null) {
            html = "javascript: window.loadPage = function (url) {window.location.replace(url);};" + buildCommandHandlerScript(true) + "javascript:loadPage('" + url + "');";
            if (load) {
                webView.loadUrl(html);
            }
        } else {
            int position = indexOfHtmlTag(message);
            if (position < 0) {
                if (load) {
                    webView.loadUrl(url);
                }
            } else {
                html = (new StringBuilder(message)).insert(position, buildCommandHandlerScript(false)).toString();
                if (load) {
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
            }
        }
        return html;
    }

    private static String buildCommandHandlerScript(boolean isJavaScript) {
        StringBuilder script = new StringBuilder();
        if (!isJavaScript) {
            script.append("<script type='text/javascript'>");
        }
        if (isJavaScript) {
            script.append("javascript: ");
        }
        script.append("function reportStatistics(str) { window.prompt('reportStatistics', str); };");
        if (isJavaScript) {
            script.append("javascript: ");
        }
        script.append("function getTemplateSubstitutionText(str) { var ret = window.prompt('getTemplateSubstitutionText', str); return ret; };");
        if (isJavaScript) {
            script.append("javascript: ");
        }
        script.append("function openUrl(str) { window.prompt('openUrl', str); };");
        if (isJavaScript) {
            script.append("javascript: ");
        }
        script.append("function handler() {"
                + "   this.reportStatistics = reportStatistics;"
                + "this.getTemplateSubstitutionText = getTemplateSubstitutionText;"
                + "this.openUrl = openUrl;"
                + "};");
        if (isJavaScript) {
            script.append("javascript: ");
        }
        script.append("var IpmCommandHandler = new handler();");
        if (!isJavaScript) {
            script.append("</script>");
        }
        return script.toString();
    }

    private void setUpContentView() {
        WebView contentView = (WebView) this
                .findViewById(R.id.ipmContentWebView);

        TextView title = (TextView) this.findViewById(R.id.ipmMessageTitle);
        title.setText(currentMessage.title);
        title.setCompoundDrawablesWithIntrinsicBounds(
                getSeverityIcon(currentMessage.severity), 0, 0, 0);

        if (currentMessage.contentType == IpmMessageManager.MessageContentEnum.ContentString) {
            if (m_legacyWebView) {
                loadContentIntoView(contentView, null, currentMessage.content, true);
            } else {
                contentView.loadDataWithBaseURL(null, currentMessage.content, "text/html", "utf-8", null);
            }
        } else {
            contentView.getSettings().setJavaScriptEnabled(true);
            contentView.setWebViewClient(new IpmWebViewClient(this));
            contentView.setWebChromeClient(new IpmWebChromeClient(this));
            if (m_legacyWebView) {
                loadContentIntoView(contentView, currentMessage.content, null, true);
            } else {
                contentView.addJavascriptInterface(new IpmCommandHandler(this),
                        "IpmCommandHandler");
                contentView.loadUrl(currentMessage.content);
            }
        }

    }

    private static int getSeverityIcon(IpmMessageSeverityEnum severity) {
        int iconId;
        switch (severity) {
        case SeverityHigh:
            iconId = R.drawable.ico_ipm_alarm;
            break;
        case SeverityMedium:
            iconId = R.drawable.ico_ipm_warning;
            break;
        case SeverityLow:
            iconId = R.drawable.ico_ipm_info;
            break;
        default:
            iconId = 0;
            break;
        }
        return iconId;
    }

    public final IpmMessage findNextMessage() {
        IpmMessage result = null;
        if (messageIterator.hasNext()) {
            GeneralSettings generalSettings = (GeneralSettings) SettingsRegistry
                    .getInstance().getSettings(6);
            boolean showInfoMessages = generalSettings.isShowIpmInfoMessages();
            do {
                result = (IpmMessage) messageIterator.next();
                if (result.severity != IpmMessageSeverityEnum.SeverityLow
                        || result.alwaysShow || showInfoMessages) {
                    break;
                }
                result = null;
            } while (messageIterator.hasNext());
        }
        return result;
    }

    private static void cancelMessageById(long msgId) {
        KMSApplication app = KMSApplication.getInstance();
        app.getMessageManager().cancelMessage(msgId);
    }

    private void cancelCurrentMessage() {
        if (currentMessage != null) {
            cancelMessageById(currentMessage.id);
        }
    }

    static class IpmCommandHandler {
      private LicenseFieldProvider textProcessor = new LicenseFieldProvider();

      IpmCommandHandler(ShowIpmMessageActivity activity) {}

      @android.webkit.JavascriptInterface
      public void reportStatistics(String jsonData)
      {
        KMSLog.debug("Callback script", "Report stat - do nothing.");
      }

      @android.webkit.JavascriptInterface
      public String getTemplateSubstitutionText(String tag)
      {
        return this.textProcessor.getValue(tag.substring(1));
      }

      @android.webkit.JavascriptInterface
      public void openUrl(String urlString) {}
    }

    static class IpmWebChromeClient extends WebChromeClient {
        private ShowIpmMessageActivity activity;

        IpmWebChromeClient(ShowIpmMessageActivity activity)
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

    static class IpmWebViewClient extends WebViewClient {
        private ShowIpmMessageActivity activity;

        IpmWebViewClient(ShowIpmMessageActivity activity)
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
}
