/*
 * Web view client for the renewal form: after each https page loads, it hands the page HTML to the
 * HTMLOUT JavaScript interface, and it cancels every load that hits an SSL error.
 */
package unnamed;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvania.activation.gui.RenewalValidationFormActivity;

public final class RenewalWebViewClient extends WebViewClient {
	public RenewalWebViewClient(RenewalValidationFormActivity activity) {
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
        // Pages loaded over plain http are not passed on.
        if (url.startsWith("https:"))
        	view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('html')[0].innerHTML);");
        super.onPageFinished(view, url);
    }
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
