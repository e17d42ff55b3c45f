package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvania.licensing.iapurchase.Consts;


public class LicensingRelay {

	/* The listener that receives the relayed responses */
	static PurchaseObserver listener;

	/**
	 * Sets the listener that receives the relayed responses.
	 * 
	 * @param listener
	 *            The listener object to send messages to
	 */
	public static synchronized void setCallback(PurchaseObserver listener) {
		// Replaces any earlier listener; only one receives relayed responses at a time.
		LicensingRelay.listener = listener;
	}

	/**
	 * Reports the support state to the listener, if any.
	 */
	public static void reportBillingSupported(boolean supported, String type) {
		// Reads the field without locking, so a listener swapped in concurrently may or may not
		// see this call.
		if (listener != null) {
			listener.onBillingSupported(supported, type);
		}
	}

	/**
	 * Passes the pending intent of the buy page to the listener, if any.
	 */
	public static void startBuyPageActivity(PendingIntent pendingIntent,
			Intent intent) {
		if (listener != null) {
			listener.startPurchaseIntent(pendingIntent, intent);
		}
	}

	/**
	 * Records the purchase state on a background thread and then passes it
	 * to the listener.
	 */
	public static void checkPurchaseAsync(Context context,
			Consts.PurchaseState purchaseState, String author, String itemId,
			long time, String vid) {
		// The verification task takes itemId before author, unlike this method's parameter order;
		// keep the argument order matched to the task's constructor.
		Thread localThread = new Thread(new PurchaseVerificationTask(context,
				itemId, author, purchaseState, time, vid));
		localThread.start();
	}

	/**
	 * Passes the response code of a request to the listener, if any.
	 * 
	 * @param request
	 *            The request object that initiated this response
	 * @param response
	 *            The response code indicating the status of the request
	 */

	public static void reportResponseCode(LicenseRequest request,
			Consts.ResponseCode response) {
		// The request argument is not used; only the response code is relayed.
		if (listener != null) {
			listener.onPurchaseRequestResponse(response);
		}
	}

	public static void reportRestoreCode(RestoreTransactionsRequest request,
			Consts.ResponseCode response) {

		if (listener != null) {
			listener.onRestoreResponse(response);
		}

	}

	/**
	 * Stores the license on a background thread.
	 */
	public static void runRegistrationAsync(Context context, String id,
			String vid) {
		// Database write happens off the caller's thread; callers get no completion signal.
		Thread localThread = new Thread(new RegistrationTask(context, id, vid));
		localThread.start();
	}
}
