/*
 * Handles activation results for the enter-code screen. For message 1 it re-enables the screen's
 * buttons. An error_key of 622 or 624 records an invalid-code error and shows the incorrect-code
 * dialog 1021. Other keys and other messages go to the parent handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.evvania.kmsshared.DefaultActionHandler;

import java.lang.ref.WeakReference;

public final class ActivationHandler extends ActivationHandler2 {
  /**
   * Held weakly so a pending message does not keep a closed screen alive, and every use checks for
   * null.
   */
  private WeakReference screenRef;

  public ActivationHandler(ActivationView v, EnterCodeScreen s) {
    super(v);
    this.screenRef = new WeakReference(s);
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 1) {
      EnterCodeScreen screen = (EnterCodeScreen)this.screenRef.get();
      
      if (screen != null) {
        EnterCodeScreen.restoreButtons(screen, true);
      }

      Bundle b = msg.getData();
      
      // set when the error is an invalid activation code
      boolean showed = true;
      int error_key = b.getInt("error_key", -1);
      
      if (error_key == 622) {
        DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INVALID_CODE");
      } else if (error_key == 624) {
        DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INVALID_CODE_2");
      } else {
        super.handleMessage(msg);
        showed = false;
      }

      if ((screen != null) && showed) {
        screen.showInfoDialog(0);
        screen.showErrorDialog(1021);
      }
    } else {
      super.handleMessage(msg);
    }

  }
}
