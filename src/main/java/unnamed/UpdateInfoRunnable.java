package unnamed;

import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

/**
 * Fills the confirm screen text with the bytes downloaded so far; must run on the UI thread.
 */
public final class UpdateInfoRunnable implements Runnable {
  private KMSConfirmUpdateActivity activity;
  
  private int version;
  
  public UpdateInfoRunnable(KMSConfirmUpdateActivity activity, int version) {
    this.activity = activity;
    this.version = version;
  }
  
  @Override
  public final void run() {
    String str1 = activity.getString(R.string.str_new_version_available_load_update_info);
    // The format string takes one argument, the byte count as text.
    str1 = String.format(str1, new Object[] { String.valueOf(version) });
    ((TextView)activity.findViewById(R.id.TextView01)).setText(str1);
  }
}
