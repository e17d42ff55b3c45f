/*
 * Handles the buttons of the stop-scan confirmation for AvScanFilesActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class ConfirmDialogListener
  implements DialogInterface.OnClickListener
{
  private AvScanFilesActivity parent;
  
  public ConfirmDialogListener(AvScanFilesActivity parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE and stops the scan; -2 is BUTTON_NEGATIVE and only
    // dismisses; any other button does nothing.
    if (which == -1) {
      AvScanFilesActivity.stopScan(this.parent);
    } else if (which == -2) {
      dialog.dismiss();
    }
  }
}
