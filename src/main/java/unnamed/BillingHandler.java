/*
 * Base for billing tasks: the constructor stores the state listener, creates a BillingService and
 * attaches it to the given context before any subclass code runs.
 */
package unnamed;

import android.content.Context;

import com.evvania.licensing.iapurchase.BillingService;

// Abstract billing handler

public abstract class BillingHandler extends ActivationTaskBase {

    protected UpdateStateListener listener2;
    protected BillingService billingService;
    /**
     * Monitor that subclasses hand to their BillingObserver and then wait on.
     */
    protected Object lock = new Object();
    protected BillingObserver responseWaiter;

    public BillingHandler(UpdateStateListener listener, Context context) {
        this.listener2 = listener;
        this.billingService = new BillingService();
        this.billingService.attach(context);

    }
}
