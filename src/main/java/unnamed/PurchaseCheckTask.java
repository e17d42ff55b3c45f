/*
 * Checks in-app billing support synchronously. execute notifies the listener, registers the
 * BillingObserver with LicensingRelay, starts the query on a new thread and blocks on the shared
 * lock until woken. It then reports enabled if the observer says restored, otherwise error code 1,
 * and unbinds the billing service.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class PurchaseCheckTask extends BillingHandler {

    public PurchaseCheckTask (UpdateStateListener listener, Context context) {
        super(listener, context);
        this.responseWaiter = new BillingObserver(this.lock, new Handler(), null);
    }

    @Override
    public final void execute () {
        listener2.onStarted();
        LicensingRelay.setCallback(responseWaiter);
        new Thread(new InAppQueryRunnable(this)).start();
        try {
            synchronized (this.lock) {
                this.lock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.responseWaiter.isRestored()) {
            this.listener2.onEnabledChanged(true);
        } else {
            this.listener2.onErrorCode(1);
        }
        this.billingService.unbind();
    }
}
