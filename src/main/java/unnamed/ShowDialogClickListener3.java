/*
 * Click handler that asks AvScanFilesActivity to show its activity-managed dialog with id 1.
 */
package unnamed;

import android.view.View;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class ShowDialogClickListener3
  implements View.OnClickListener
{
  private AvScanFilesActivity parent;
  
  public ShowDialogClickListener3(AvScanFilesActivity parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(View v)
  {
    this.parent.showDialog(1);
  }
}
