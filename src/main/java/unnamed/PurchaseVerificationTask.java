/*
 * Records one purchase in the purchase database, then hands the returned history id, with the same
 * details, to the relay's current listener. The lock on PurchaseDatabase.class serializes database
 * work with other tasks using that lock. The lock on LicensingRelay.class is the one setCallback
 * takes, so the listener cannot change between the null check and the call.
 */
package unnamed;

import android.content.Context;

import com.evvania.licensing.iapurchase.Consts;

final class PurchaseVerificationTask implements Runnable {

    private Context context;
    private String productId;
    private long purchaseTime;
    private String signature;
    private String signedData;
    
    private Consts.PurchaseState purchaseState;

    PurchaseVerificationTask(Context context, String productId,
            String signedData, Consts.PurchaseState purchaseState, long purchaseTime,
            String signature) {
        this.context = context;
        this.productId = productId;
        this.signedData = signedData;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.signature = signature;
    }

    @Override
    public final void run() {
        int historyId;
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase licenseDatabase = new PurchaseDatabase(
                    context);
            historyId = licenseDatabase.recordPurchase(productId,
                    signedData, purchaseState, purchaseTime, signature);
            // Closed inside the lock, before the listener is notified.
            licenseDatabase.close();
        }
        synchronized (LicensingRelay.class) {
            if (LicensingRelay.listener != null) {
            	LicensingRelay.listener.postPurchaseState(productId, purchaseState,
            			signedData, historyId, purchaseTime, signature);
            }
        }
    }
}
