/*
 * Turns billing callbacks into flags and a response code, and notifies the shared lock object so a
 * thread waiting on it can read them. Every callback wakes the waiter except a purchase request
 * answered RESULT_OK and a purchase state other than PURCHASED.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.evvania.licensing.iapurchase.Consts;

public final class BillingObserver extends PurchaseObserver {
  private boolean restored = false;
  private boolean purchased = false;
  private int responseCode = 0;
  
  /**
   * Monitor that a waiting thread sleeps on; notify wakes only one waiter.
   */
  private Object lock;
  
  public BillingObserver(Object lockObject, Handler handler, Activity activity) {
    super(activity, handler);
    lock = lockObject;
  }
  
  @Override
  public final void onBillingSupported(boolean supported, String type) {
    // Support counts when the type is missing or in-app; the lock is notified even when billing is
    // unsupported.
    if ((type == null || type.equals("inapp")) && supported) {
      restored = true;
    }
    
    synchronized (lock) {
      lock.notify();
    }
  }
  
  public final boolean isRestored() {
    return restored;
  }
  
  @Override
  public final void onPurchaseStateChanged(Consts.PurchaseState newState) {
    if (newState == Consts.PurchaseState.PURCHASED) {
      purchased = true;
      
      synchronized (lock) {
        lock.notify();
      }
    }
  }
  
  public final boolean isPurchased() {
    return purchased;
  }
  
  @Override
  public final void onPurchaseRequestResponse(Consts.ResponseCode code) {
    boolean isNotifyLockNeeded = true;
    // Only RESULT_OK skips the notify; a cancel and every other code wake the waiter.
    if (code == Consts.ResponseCode.RESULT_OK) {
      isNotifyLockNeeded = false;
    } else if (code == Consts.ResponseCode.RESULT_USER_CANCELED) {
      isNotifyLockNeeded = true;
    }
    
    if (isNotifyLockNeeded) {
      synchronized (lock) {
        lock.notify();
      }
    }
  }
  
  @Override
  public final void onRestoreResponse(Consts.ResponseCode code) {
    // On success the purchase database is marked initialized and saved, and responseCode keeps its
    // old value. Service unavailable gives 1, and any other failure gives 3.
    if (code == Consts.ResponseCode.RESULT_OK) {
      GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
      settings.markIaPurchaseDbInitialized();
      settings.save();
    } else if (code == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
      responseCode = 1;
    } else {
      responseCode = 3;
    }
    synchronized (lock) {
      lock.notify();
    }
  }
  
  public final int getResponseCode() {
    return responseCode;
  }
}
