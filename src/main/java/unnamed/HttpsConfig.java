package unnamed;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Where and how to reach an HTTPS server: its host and port, and the raw keystore resource (with
 * its password) whose certificates the client trusts.
 */
public final class HttpsConfig {
    final String host;
    final int port;
    final int resourceId;
    final String password;
    final Context context;
    private final HttpContext httpContext = new BasicHttpContext();

    public HttpsConfig(String host, int port, int resourceId, String password, Context context) {
        this.host = host;
        this.port = port;
        this.resourceId = resourceId;
        this.password = password;
        this.context = context;
    }

    /** A client whose https scheme trusts only the configured keystore. */
    public final HttpClient createHttpClient() {
        return new SslHttpClient(this);
    }

    /** The context shared by the requests made with this configuration. */
    public final HttpContext getHttpContext() {
        return httpContext;
    }
}
