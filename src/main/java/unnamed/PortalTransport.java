/*
 * Sends one JSON request to a URL and returns the parsed JSON reply; it also exposes the Android
 * context used for resources.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public interface PortalTransport {
    public Context getContext();

    public JSONObject sendRequest(String url, JSONObject params, boolean trustAllCert, String username, String passId);
}
