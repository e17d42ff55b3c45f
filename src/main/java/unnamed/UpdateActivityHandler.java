/*
 * Shows a bases update in UpdateActivity from the messages BasesDownloadTask sends: code 1 sets
 * the server address, code 5 moves the progress bar, and code 4 shows the final result.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorrarex.kts.R;
import com.evvania.activation.gui.InternetConnectionRequiredActivity;
import com.evvania.updater.gui.UpdateActivity;

public final class UpdateActivityHandler extends Handler {
  private UpdateActivity activity;
  
  public UpdateActivityHandler(UpdateActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      default:
        break;
      case 1:
        UpdateActivity.getServerView(activity).setText(msg.getData().getString("serverAddress"));
        break;
      case 5:
        UpdateActivity.getProgressBar(activity).setProgress(msg.getData().getInt("result"));
        break;
      case 4: {
        UpdateActivity.setNotDownloading(activity, false);
        // A missing result reads as -1, whose low byte 0xFF falls through to the generic failure.
        int result = msg.getData().getInt("result", -1);
        // The exact values 1, 3, 4 and 5 are matched first, so 0x105 misses case 5 and lands in
        // default with a nonzero low byte.
        switch (result) {
          case 1:
            UpdateActivity.getResultView(activity).setText(R.string.str_updater_progress_err_no_new_bases);
            UpdateActivity.showCompletionFor(activity, false);
            break;
          case 3:
            // Result 3 leaves the screen unchanged.
            break;
          case 4:
            UpdateActivity.getResultView(activity).setText(R.string.str_updater_progress_err_date_incorrect);
            UpdateActivity.showCompletionFor(activity, false);
            break;
          case 5: {
            UpdateActivity.getResultView(activity).setText(R.string.str_updater_failed_no_connection);
            Intent intent = new Intent(activity, InternetConnectionRequiredActivity.class);
            intent.putExtra("com_evvania_connection_error_str",
                activity.getString(R.string.str_dbupdate_internet_connection));
            // The failure text is set first, then the connection screen opens with request code 1
            // and its message extra.
            activity.startActivityForResult(intent, 1);
            break;
          }
          default:
            // the low byte of the result is the error code, zero means success
            if ((result & 0xff) == 0) {
              UpdateActivity.showCompletionFor(activity, true);
              break;
            }
            // Any nonzero low byte, for example 2 or 0x105, shows the generic failure text, while
            // 0x200 counts as success.
            UpdateActivity.getResultView(activity).setText(R.string.str_updater_progress_err_failed);
            UpdateActivity.showCompletionFor(activity, false);
            break;
        }
        break;
      }
    }
  }
}
