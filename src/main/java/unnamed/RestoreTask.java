/*
 * execute reports onFinished, registers the BillingObserver as the relay callback and starts a
 * RestoreRunnable thread. It then blocks the calling thread on lock until the lock is notified.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public final class RestoreTask extends BillingHandler {

    public RestoreTask(UpdateStateListener listener, Context context, Activity activity) {
        super(listener, context);
        responseWaiter = new BillingObserver(lock, new Handler(), activity);
    }

    @Override
    public final void execute() {
        listener2.onFinished();
        LicensingRelay.setCallback(responseWaiter);
        Thread thread = new Thread(new RestoreRunnable(this));
        thread.start();
        try {
            synchronized(lock) {
                // An interrupt ends the wait early and is ignored, so the result below is read
                // even when no response came. A reported purchase leads to onCancelled, otherwise
                // to progress 3, and then the service is unbound.
                lock.wait();
            }
        } catch (InterruptedException e) {
            ;
        }
        if(responseWaiter.isPurchased())
            listener2.onCancelled();
        else
            listener2.onProgressChanged(3);
        billingService.unbind();
    }
}
