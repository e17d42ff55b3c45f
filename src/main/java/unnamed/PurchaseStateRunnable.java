/*
 * Carries one purchase-state notification onto the observer's Handler thread. run passes the
 * stored purchase state to the observer's onPurchaseStateChanged.
 */
package unnamed;

import com.evvania.licensing.iapurchase.Consts;

final class PurchaseStateRunnable
    implements Runnable
{
    private PurchaseObserver observer;
    private String notificationId;
    private Consts.PurchaseState purchaseState;
    private String signedData;
    private int quantity;
    private long purchaseTime;
    private String developerPayload;

    /**
     * Captures every argument when the notification is posted, so the values are fixed before the
     * handler runs this later.
     */
    PurchaseStateRunnable(PurchaseObserver purchaseobserver, String s, Consts.PurchaseState purchadeState, String s1, int i, long l, String s2)
    {
        observer = purchaseobserver;
        notificationId = s;
        purchaseState = purchadeState;
        signedData = s1;
        quantity = i;
        purchaseTime = l;
        developerPayload = s2;
    }

    @Override
    public final void run()
    {
        observer.onPurchaseStateChanged(purchaseState);
    }
}
