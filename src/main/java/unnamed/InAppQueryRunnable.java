/*
 * Runs the owner's "inapp" billing-supported check off the calling thread, which PurchaseCheckTask
 * then blocks.
 */
package unnamed;

final class InAppQueryRunnable implements Runnable {

    InAppQueryRunnable(PurchaseCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.billingService.checkBillingSupported("inapp");
    }

    private PurchaseCheckTask owner;
}
