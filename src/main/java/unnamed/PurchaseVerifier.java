/*
 * Sends a stored purchase and its signature to a verification server over HTTPS and returns the
 * server's reply. verifyPurchase builds a bracketed text payload and passes the pair to
 * Nonces.checkPurchase. It posts to the URL in the kts.purchaseverify.url system property, or the
 * built-in default. A nonzero fetch error code or one of four known error strings counts as
 * failure.
 */
package unnamed;

import android.content.Context;

public final class PurchaseVerifier {


    private final HttpsFetcher httpClient;


    public PurchaseVerifier (Context context) {
        this.httpClient = new HttpsFetcher(context);
    }

    public final boolean verifyPurchase(String inappPurchaseData, String inappDataSignature, StringBuilder builder) {
        boolean result = true;
        StringBuilder payload = new StringBuilder();
        payload.append("[{INAPP_PURCHASE_DATA= ").append(inappPurchaseData).append(",INAPP_DATA_SIGNATURE={ ").append(inappDataSignature).append("}]");
        Nonces.checkPurchase(inappPurchaseData, inappDataSignature, true);
        HttpsFetcher client = this.httpClient;
        client.fetch(System.getProperty("kts.purchaseverify.url", "https://activation-test.licensing.example/google_test"), payload.toString());

        if (this.httpClient.getErrorCode() != 0) {
            result = false;
        } else {
            String response = this.httpClient.getContent();
            // Matching ignores case. Any other reply, including an empty one, counts as success.
            if (!response.equalsIgnoreCase("ERROR: No JSON data") && !response.equalsIgnoreCase("ERROR: Signature not found") && !response.equalsIgnoreCase("ERROR: Signature incorrect") && !response.equalsIgnoreCase("Empty order array or no buy orders found")) {
                // The builder is cleared first so it holds only this reply on true; on false it is
                // left untouched.
                builder.delete(0, builder.length());
                builder.append(response);
            } else {
                result = false;
            }
        }
        return result;
    }
}
