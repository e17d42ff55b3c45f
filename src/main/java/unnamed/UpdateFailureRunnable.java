/*
 * Runs on the confirm screen after an update attempt: a failure shows a toast and closes the
 * screen, and otherwise the update installs unless the user cancelled.
 */
package unnamed;

import android.widget.Toast;

import com.dorrarex.kts.R;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class UpdateFailureRunnable implements Runnable {
  private KMSConfirmUpdateActivity activity;
  
  private boolean failed;
  
  public UpdateFailureRunnable(KMSConfirmUpdateActivity activity, boolean failed) {
    this.activity = activity;
    this.failed = failed;
  }
  
  @Override
  public final void run() {
    if (failed) {
      Toast.makeText(activity, R.string.str_new_version_available_failed, Toast.LENGTH_LONG).show();
      activity.finish();
    } else {
      // Even a successful download is not installed once the screen was cancelled.
      if (KMSConfirmUpdateActivity.isCancelled(activity)) {
        activity.finish();
      } else {
        KMSConfirmUpdateActivity.installUpdate(activity);
      }
    }
    return;
  }
}
