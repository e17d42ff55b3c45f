/*
 * Handler that ends the privacy protection screen with a result when it receives message 1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

public final class PrivacyResultHandler extends Handler {
  private PrivacyProtectionActivity activity;
  
  public PrivacyResultHandler(PrivacyProtectionActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      default: {
        break;
      }
      case 1: {
        // -1 is Activity.RESULT_OK; other message codes are ignored.
        activity.setResult(-1);
        activity.finish();
        break;
      }
    }
  }
}
