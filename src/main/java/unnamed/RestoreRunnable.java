/*
 * Runs on a separate thread to choose which product to request from the billing service. It picks
 * the renew product id when the purchased table has at least one row, and the buy product id
 * otherwise.
 */
package unnamed;

import android.database.Cursor;

final class RestoreRunnable implements Runnable {
    private RestoreTask owner;

    RestoreRunnable(RestoreTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LicenseSettings licenseSettings = SettingsRegistry.getPurchaseSettings();
        String productId;
        // The class lock keeps this open-read-close sequence from overlapping with other code that
        // locks PurchaseDatabase.class.
        synchronized(PurchaseDatabase.class) {
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(owner.billingService.getApplicationContext());
            Cursor purchasedCursor = purchaseDatabase.getPurchasedCursor();
            productId = purchasedCursor != null && purchasedCursor.moveToFirst()? licenseSettings.getPlayRenewProductId() : licenseSettings.getPlayBuyProductId();
            if (purchasedCursor != null)
                purchasedCursor.close();
            purchaseDatabase.close();
        }

        owner.billingService.requestPurchase(productId, "inapp", null);
    }
}
