/*
 * An HTTP client whose connection manager trusts the certificates in a BKS keystore, read from the
 * raw resource named in an HttpsConfig, and applies strict hostname checks. Plain http stays on
 * port 80, and https uses the configured port through a single-connection manager. If the keystore
 * cannot be loaded, the superclass's default manager is used instead.
 */
package unnamed;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class SslHttpClient extends DefaultHttpClient {
    private HttpsConfig config;

    public SslHttpClient(HttpsConfig httpsConfig) {
        this.config = httpsConfig;
    }

    @Override
    protected final ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory = this.createSslSocketFactory();
        if(sslSocketFactory == null) {
            return super.createClientConnectionManager();
        }
        registry.register(new Scheme("https", sslSocketFactory, this.config.port));
        return new SingleClientConnManager(this.getParams(), registry);
    }

    /**
     * Any failure, such as a wrong password or an unreadable resource, is printed and yields null,
     * which triggers that fallback.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            KeyStore sslCert = KeyStore.getInstance("BKS");
            InputStream in = config.context.getResources().openRawResource(config.resourceId);
            try {
                sslCert.load(in, config.password.toCharArray());
            } finally {
                in.close();
            }
            factory = new SSLSocketFactory(sslCert);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return factory;
    }
}
