/*
 * Blocks the caller on the shared lock while a worker thread restores transactions. Once woken, it
 * reports either resumption or the response code, then unbinds billing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class LicenseCheckHandler extends BillingHandler {

    public LicenseCheckHandler(UpdateStateListener listener, Context context) {
        super(listener, context);
        responseWaiter = new BillingObserver(lock, new Handler(), null);
    }

    @Override
    public final void execute() {
        this.listener2.onPaused();
        // Set before the worker starts, so the response reaches this observer.
        LicensingRelay.setCallback(this.responseWaiter);
        new Thread(new LicenseCheckThread2(this)).start();

        try {
            synchronized (lock) {
                // Waits until the lock is notified; an interrupt is printed and falls through to
                // the result check.
                lock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (responseWaiter.isPurchased()) {
            this.listener2.onResumed();
        } else {
            this.listener2.onStepChanged(responseWaiter.getResponseCode());
        }
        this.billingService.unbind();
    }

}
