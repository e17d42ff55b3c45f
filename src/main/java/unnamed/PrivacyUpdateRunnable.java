/*
 * Runnable that refreshes the privacy protection screen when posted.
 */
package unnamed;

import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

public final class PrivacyUpdateRunnable implements Runnable {
  private PrivacyProtectionActivity activity;
  
  public PrivacyUpdateRunnable(PrivacyProtectionActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    PrivacyProtectionActivity.refresh(activity);
  }
}
