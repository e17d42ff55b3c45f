/*
 * Base for billing callbacks that are bound to an Activity and a Handler. The constructor looks up
 * the activity's public startIntentSender method by reflection. startPurchaseIntent uses that
 * method when found, so the purchase screen starts from the activity, and otherwise sends the
 * PendingIntent directly. postPurchaseState queues a PurchaseStateRunnable on the handler, so
 * onPurchaseStateChanged runs on the handler's thread rather than the caller's. Subclasses supply
 * the four abstract callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.evvania.licensing.iapurchase.Consts;

import java.lang.reflect.Method;

public abstract class PurchaseObserver
{
    /**
     * Parameter types of Activity.startIntentSender(IntentSender, Intent, int, int, int), used for
     * the reflective lookup.
     */
    private static final Class START_INTENT_SENDER_SIGNATURE[];
    private final Handler handler;
    private final Activity activity;
    private Method startIntentSenderMethod;
    /**
     * Reused by every startPurchaseIntent call, which overwrites all five slots before each
     * invoke.
     */
    private Object startIntentSenderArgs[];

    static
    {
        START_INTENT_SENDER_SIGNATURE = (new Class[] {
                                             IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE
                                         });
    }
    public PurchaseObserver(Activity activity, Handler handler1)
    {
        startIntentSenderArgs = new Object[5];
        this.activity = activity;
        handler = handler1;
        findStartIntentSender();
    }

    private void findStartIntentSender()
    {
        // A null activity, a missing method or a security failure all leave the method null, which
        // selects the PendingIntent fallback.
        if(activity != null)
            try
            {
                startIntentSenderMethod = activity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIGNATURE);
            }
            catch(SecurityException securityexception)
            {
                startIntentSenderMethod = null;
                return;
            }
            catch(NoSuchMethodException nosuchmethodexception)
            {
                startIntentSenderMethod = null;
            }
        else
            startIntentSenderMethod = null;
    }

    public abstract void onPurchaseStateChanged(Consts.PurchaseState purchadeState);

    public abstract void onRestoreResponse(Consts.ResponseCode responseCode);

    public abstract void onPurchaseRequestResponse(Consts.ResponseCode responseCode);

    public abstract void onBillingSupported(boolean flag, String s);

    final void startPurchaseIntent(PendingIntent pendingintent, Intent intent)
    {
        if(startIntentSenderMethod != null)
            try
            {
                startIntentSenderArgs[0] = pendingintent.getIntentSender();
                startIntentSenderArgs[1] = intent;
                // Zero for flagsMask, flagsValues and extraFlags, so the intent's flags are not
                // altered.
                startIntentSenderArgs[2] = Integer.valueOf(0);
                startIntentSenderArgs[3] = Integer.valueOf(0);
                startIntentSenderArgs[4] = Integer.valueOf(0);
                startIntentSenderMethod.invoke(activity, startIntentSenderArgs);
            }
            catch(Exception exception)
            {
                // The failure is logged and swallowed, so the caller gets no signal that the
                // screen did not open.
                Log.e("PurchaseObserver", "error starting activity", exception);
            }
        else
            try
            {
                // Fallback path: sends the PendingIntent with the activity as context, request
                // code 0 and the given intent filled in.
                pendingintent.send(activity, 0, intent);
            }
            catch(android.app.PendingIntent.CanceledException canceledexception)
            {
                Log.e("PurchaseObserver", "error starting activity", canceledexception);
            }
    }

    final void postPurchaseState(String s, Consts.PurchaseState purchadeState, String s1, int i, long l, String s2)
    {
        handler.post(new PurchaseStateRunnable(this, s, purchadeState, s1, i, l, s2));
    }
}
