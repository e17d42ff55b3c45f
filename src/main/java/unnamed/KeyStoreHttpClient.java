/*
 * HTTP client whose connection manager builds its HTTPS socket factory from a keystore bundled as
 * an Android raw resource. The base client asks for its connection manager through
 * createClientConnectionManager, which reads the fields set in the constructor and the owning
 * transport's SSL flag. When SSL is off or the keystore cannot be loaded, the base client's
 * default manager is used instead.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public final class KeyStoreHttpClient extends DefaultHttpClient {
    private int port = -1;
    private int certResourceId = -1;
    private Context context = null;
    private String keyStorePassword = null;
    private HttpPortalTransport transport;

    public KeyStoreHttpClient(HttpPortalTransport transport, int port, int certResourceId, String keyStorePassword, Context context) {
        this.transport = transport;
        this.port = port;
        this.certResourceId = certResourceId;
        this.context = context;
        this.keyStorePassword = keyStorePassword;
    }

    @Override
    protected final ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        // Both schemes take the request's port as their default, which applies when a URL gives no
        // port.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), this.port));
        SSLSocketFactory factory = this.createSslSocketFactory();
        // This path discards the registry, so the default manager's own schemes apply.
        if (null == factory) {
            return super.createClientConnectionManager();
        }
        registry.register(new Scheme("https", factory, this.port));
        return new ThreadSafeClientConnManager(this.getParams(), registry);
    }

    private SSLSocketFactory createSslSocketFactory() {
        if (this.transport.sslEnabled) {
            try {
                // BKS is the keystore format that Android supports natively.
                KeyStore keyStore = KeyStore.getInstance("BKS");
                InputStream ins = this.context.getResources().openRawResource(this.certResourceId);
                try {
                    // A null password or any load failure is caught below, and the client then
                    // falls back to the default manager.
                    keyStore.load(ins, this.keyStorePassword.toCharArray());
                }
                finally {
                    // The finally block closes the resource stream even when loading fails.
                    ins.close();
                }
                // The store is used as the trust store, so server certificates must chain to an
                // entry in it.
                SSLSocketFactory sf = new SSLSocketFactory(keyStore);
                // Strict verification requires the certificate's host names to match the requested
                // host.
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                return sf;
            }
            catch (Exception t) {
                t.printStackTrace();
            }
        }
        return null;
    }
}
