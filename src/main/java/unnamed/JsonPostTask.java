/*
 * Sends one JSON POST over HTTPS and reports the outcome to a MessageListener as a code and a
 * text. execute stores the URL and body and calls run directly on the caller's thread, guarded by
 * the running flag so that overlapping calls return false. run builds an HttpsConfig and a client
 * from the stored certificate settings, posts, and reads the reply. release then shuts the client
 * down, so the next call starts with a fresh connection setup.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

final class JsonPostTask implements Runnable {
    private String body;
    private int certResourceId;
    private String certPassword;

    private Context context;
    private HttpClient httpClient;
    private MessageListener listener;
    /**
     * Set by execute's compareAndSet and cleared in release, so a second execute is refused while
     * a post is in progress.
     */
    private AtomicBoolean running;
    private HttpsConfig sslConfig;
    private String url;

    public JsonPostTask(CertificateFetcher certFetcher, MessageListener progress, Context context) {
        this.sslConfig = null;
        this.httpClient = null;
        this.running = new AtomicBoolean(false);
        this.certResourceId = 0;
        this.certPassword = null;
        this.context = null;
        this.listener = progress;
        this.context = context;
    }

    @Override
    public final synchronized void run() {
        String msg;
        // Starts as -3, so a missing entity, a protocol error or any non-SSL exception is reported
        // as -3; only a fully read body yields 0, and only an SSLException yields -4.
        int code = -3;

        try {
            Uri imageURL = Uri.parse(this.url);
            String host = imageURL.getHost();
            int port = imageURL.getPort();
            // A URL without an explicit port gets 443, which HttpsConfig receives together with
            // the host.
            if(port == -1) {
                port = 443;
            }
            // The client and config are null after each release, so they are rebuilt on each call
            // from the certificate settings set beforehand.
            if(this.httpClient == null) {
                if(this.sslConfig == null) {
                    this.sslConfig = new HttpsConfig(host, port, this.certResourceId, this.certPassword, this.context);
                }
                this.httpClient = this.sslConfig.createHttpClient();
            }

            HttpPost httpPost = new HttpPost(imageURL.toString());
            httpPost.addHeader("User-Agent", "Sample Mobile");
            httpPost.addHeader("Accept", "*/*");
            httpPost.addHeader("Content-Type", "application/json; charset=utf-8");

            StringEntity httpEntity = new StringEntity(this.body, "UTF-8");
            httpPost.setEntity(httpEntity);
            HttpResponse response = this.httpClient.execute(httpPost, this.sslConfig.getHttpContext());
            if(response == null) {
                code = -5;
                msg = new String("No response");
                this.listener.onMessage(-5, msg);
                // Early returns call release themselves, since they skip the shared release at the
                // end of run.
                this.release();
                return;
            }

            if(response.getStatusLine().getStatusCode() != 200) {
                code = -3;
                msg = new String("Error response: " + response.getStatusLine());
                this.listener.onMessage(-3, msg);
                this.release();
                return;
            }

            HttpEntity responseEntity = response.getEntity();
            if(responseEntity != null) {
                InputStream result = new ByteArrayInputStream(EntityUtils.toByteArray(responseEntity));
                BufferedReader reader = new BufferedReader(new InputStreamReader(result));

                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    // readLine strips line terminators, so a two-line reply "{" and "}" arrives as
                    // "{}"; the original line breaks are lost.
                    while((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                } finally {
                    result.close();
                    reader.close();
                }
                msg = sb.toString();
                code = 0;
            } else {
                msg = new String("HttpEntity is null");
            }
        } catch(ClientProtocolException e) {
            msg = e.toString();
        } catch(Exception e) {
            if(e instanceof SSLException) {
                code = -4;
                e.printStackTrace();
            }
            msg = e.toString();
        }

        // The task is released before the listener is called, so the listener may start another
        // execute from inside onMessage.
        this.release();
        this.listener.onMessage(code, msg);
    }

    public final void setCertificate(int certResource, String certPass) {
        this.certResourceId = certResource;
        this.certPassword = certPass;
    }

    public final boolean execute(String imageURL, String body) {
        // A null URL or body returns false without calling the listener.
        if(imageURL != null && body != null && this.running.compareAndSet(false, true)) {
            this.url = imageURL;
            this.body = body;
            this.run();
            return true;
        }
        return false;
    }

    private void release() {
        try {
            if(this.httpClient != null) {
                this.httpClient.getConnectionManager().shutdown();
                this.httpClient = null;
            }
            if(this.sslConfig != null) {
                this.sslConfig = null;
            }
        } catch(Exception e) {
        }
        this.running.set(false);
    }
}
