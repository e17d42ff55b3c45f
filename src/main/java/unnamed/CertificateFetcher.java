/*
 * Owns a JsonPostTask and forwards certificate settings and posts to it; set the certificate
 * before posting, since it is read when the post builds its connection.
 */
package unnamed;

import android.content.Context;

public final class CertificateFetcher {
    private JsonPostTask client;

    public CertificateFetcher(MessageListener progress, Context context) {
        this.client = null;
        this.client = new JsonPostTask(this, progress, context);
    }

    public final void loadCertificate(int certResource, String certPass) {
        this.client.setCertificate(certResource, certPass);
    }

    public final boolean post(String url, String entityString) {
        return this.client.execute(url, entityString);
    }
}
