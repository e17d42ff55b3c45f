package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evvania.licensing.iapurchase.Consts;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nonces sent with billing requests, and the check of the store's signed purchase data: the
 * signature (SHA1withRSA under the store's public key for this app) and, for a live
 * notification, the nonce this app sent.
 */
public final class Nonces {
    private static final String TAG = "Nonces";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    /**
     * The store's public key for this app (base64 X.509). It is not part of the sources, so no
     * signature verifies and every purchase is refused.
     */
    private static final String STORE_PUBLIC_KEY = null;

    public static long generateNonce() {
        long nonce = RANDOM.nextLong();
        synchronized (knownNonces) {
            knownNonces.add(nonce);
        }
        return nonce;
    }

    public static void removeNonce(long nonce) {
        synchronized (knownNonces) {
            knownNonces.remove(nonce);
        }
    }

    static boolean isNonceKnown(long nonce) {
        synchronized (knownNonces) {
            return knownNonces.contains(nonce);
        }
    }

    /**
     * Checks the signature of purchase data; a stored purchase (ignoreNonce) is not matched
     * against the nonces of this run.
     */
    public static boolean checkPurchase(String signedData, String signature, boolean ignoreNonce) {
        return verifyPurchase(signedData, signature, ignoreNonce) != null;
    }

    /**
     * Returns the orders of signed purchase data, or null when the data is missing, the signature
     * does not verify, or (unless ignoreNonce) the nonce is not one this app sent.
     */
    public static ArrayList verifyPurchase(String signedData, String signature, boolean ignoreNonce) {
        if (signedData == null) {
            Log.e(TAG, "no signed data");
            return null;
        }
        if (!verifySignature(STORE_PUBLIC_KEY, signedData, signature)) {
            Log.w(TAG, "purchase signature does not verify");
            return null;
        }
        return parsePurchases(signedData, ignoreNonce);
    }

    static boolean verifySignature(String base64Key, String signedData, String signature) {
        if (TextUtils.isEmpty(base64Key) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "signature check failed", e);
            return false;
        }
    }

    /**
     * Reads {"nonce":..., "orders":[{"notificationId","orderId","productId","purchaseTime",
     * "purchaseState","developerPayload"}]}; the nonce is used up once read.
     */
    static ArrayList parsePurchases(String signedData, boolean ignoreNonce) {
        ArrayList purchases = new ArrayList();
        try {
            JSONObject json = new JSONObject(signedData);
            long nonce = json.optLong("nonce");
            if (!ignoreNonce) {
                if (!isNonceKnown(nonce)) {
                    Log.w(TAG, "nonce not found: " + nonce);
                    return null;
                }
                removeNonce(nonce);
            }
            JSONArray orders = json.optJSONArray("orders");
            int count = orders != null ? orders.length() : 0;
            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                purchases.add(new VerifiedPurchase(
                        Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
                        order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"),
                        order.optString("orderId", ""),
                        order.getLong("purchaseTime"),
                        order.optString("developerPayload", null)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad purchase data", e);
            return null;
        }
        return purchases;
    }
}
