/*
 * Public face of the license controller: status queries plus operations that start activation,
 * refresh, purchase and renewal work, each taking a Handler for progress and result messages. It
 * also joins the event source, activation progress and state callback roles that LicenseController
 * implements.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public abstract interface LicenseService extends LicenseEventSource, ActivationProgressListener, StateCallback
{
  public abstract boolean isLicensed();

  public abstract void refreshInfo();

  public abstract void activateNewKey(String code, Handler callback);

  public abstract void refreshFromServer(Handler callback);

  public abstract void requestUpdate(Handler callback, Context context);
  
  public abstract void requestUpdateWithUi(Handler callback, Context context, Activity activity);

  /**
   * Keeps an already installed handler; the given one is used only when none is set.
   */
  public abstract void runTask(ActivationTaskBase task, Handler callback);

  public abstract void activateWithCode(String activationCode, String tag, Handler callback);

  public abstract void showExpiredNotification();

  public abstract void requestRenew(Handler callback, Context context);
}
