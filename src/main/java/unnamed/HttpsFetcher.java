/*
 * Posts a body to an HTTPS URL using a certificate taken from a raw resource, and records the
 * outcome through its own onMessage callback. Because the post runs on the calling thread, the
 * error code, content and message getters hold this call's result as soon as fetch returns true.
 */
package unnamed;

import android.content.Context;

import com.dorrarex.kts.R;

public final class HttpsFetcher implements MessageListener {
    private String content;
    private CertificateFetcher fetcher;
    private int errorCode;
    private String errorMessage;

    public HttpsFetcher(Context context) {
        this.fetcher = new CertificateFetcher(this, context);
        this.fetcher.loadCertificate(R.raw.httpsca, "KEYSTORE_PASSWORD");
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final boolean fetch(String url, String entityString) {
        return this.fetcher.post(url, entityString);
    }

    @Override
    public final void onMessage(int errorCode, String errorMessage) {
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append("errorCode: ");
        this.content = null;
        this.errorCode = errorCode;
        switch(errorCode) {
            case -5:
                errorMsg.append("INTERRUPTED");
                break;
            case -4:
                errorMsg.append("SSLERROR");
                break;
            case -3:
                errorMsg.append("HTTPERROR");
                break;
            case -2:
                errorMsg.append("CANCELLED");
                break;
            case -1:
                errorMsg.append("NOTCONNECTED");
                break;
            case 0:
                errorMsg.append("OK");
                this.content = errorMessage;
        }
        errorMsg.append(" response: ");
        if(errorMessage != null) {
            if(errorMessage.length() > 200) {
                errorMsg.append(errorMessage.substring(0, 200));
            } else {
                errorMsg.append(errorMessage);
            }
        }
        this.errorMessage = errorMsg.toString();
    }
}
