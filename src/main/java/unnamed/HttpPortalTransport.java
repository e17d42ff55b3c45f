/*
 * Sends a JSON body by HTTP POST and returns the reply body parsed as JSON. Each request builds a
 * fresh KeyStoreHttpClient that reads this transport's SSL flag and keystore settings, with
 * 60-second connect and read timeouts. Transport failures and non-200 replies surface as
 * ConnectionProblemException, and a body that is not JSON surfaces as WrongProtocolException. Both
 * are thrown through sneakyThrow, so the method signature declares neither.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.WrongProtocolException;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpPortalTransport
implements PortalTransport {
    private int certResourceId = 0;
    private String password = null;
    private int localPort = -1;
    private Context context = null;
    boolean sslEnabled;

    public HttpPortalTransport(int certResourceId, String password, Context context, int port, String host, boolean sslEnabled) {
        // The keystore always comes from the bundled raw resource client_public and is opened with
        // the given password.
        this.certResourceId = com.dorrarex.kts.R.raw.client_public;
        this.password = password;
        this.localPort = -1;
        this.context = context;
        this.sslEnabled = sslEnabled;
    }

    @Override
    public final JSONObject sendRequest(String url, JSONObject params, boolean trustAllCert, String username, String passId) {
        try {
            Uri uri = Uri.parse(url);
            uri.getHost();
            // localPort is -1 from the constructor, so the port comes from the URL, or is 443 when
            // the URL names none. This value becomes the default port of both schemes the client
            // registers.
            int port = this.localPort;
            if (port < 0) {
                port = uri.getPort();
                if (-1 == port) {
                    port = 443;
                }
            }
            HttpPost request = new HttpPost(uri.toString());
            request.addHeader("Content-Type", "application/json");
            try {
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                request.setEntity(entity);
            }
            catch (UnsupportedCharsetException e) {
                // On this path the caller receives null rather than an exception.
                e.printStackTrace();
                return null;
            }
            DefaultHttpClient httpclient = new KeyStoreHttpClient(this, port, this.certResourceId, this.password, this.context);
            // With this interceptor removed, the client sends no Expect: 100-continue header, so
            // the body goes out with the request instead of waiting for the server's go-ahead.
            httpclient.removeRequestInterceptorByClass(RequestExpectContinue.class);
            HttpParams httpConnectionParams = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpConnectionParams, 60000);
            HttpConnectionParams.setSoTimeout(httpConnectionParams, 60000);
            httpConnectionParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpResponse response = null;
            try {
                response = httpclient.execute(request);
            }
            catch (ClientProtocolException e) {
                throw new ConnectionProblemException(e);
            }
            catch (IOException e) {
                throw new ConnectionProblemException(e);
            }
            return HttpPortalTransport.parseResponse(response);
        }
        catch (Throwable thrown) {
            // Every exception, checked or not, passes through unchanged. PortalClient.sendAction
            // relies on catching the ConnectionProblemException thrown from here.
            throw HttpPortalTransport.sneakyThrow(thrown);
        }
    }

    /**
     * Only a 200 reply with a body is parsed. A missing response or status line, a non-200 status,
     * a 200 with no entity, and read errors all end as ConnectionProblemException; the non-200 and
     * no-body cases carry the status line. A body that fails to parse as JSON becomes
     * WrongProtocolException.
     */
    private static JSONObject parseResponse(HttpResponse response) {
        try {
            if (response == null || response.getStatusLine() == null) {
                throw new ConnectionProblemException();
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        String replied = EntityUtils.toString(entity);
                        return new JSONObject(replied);
                    }
                    catch (ParseException e) {
                        throw new ConnectionProblemException(e);
                    }
                    catch (IOException e) {
                        throw new ConnectionProblemException(e);
                    }
                    catch (JSONException e) {
                        throw new WrongProtocolException(e);
                    }
                }
            }
            throw new ConnectionProblemException(response.getStatusLine());
        }
        catch (Throwable thrown) {
            throw HttpPortalTransport.sneakyThrow(thrown);
        }
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
