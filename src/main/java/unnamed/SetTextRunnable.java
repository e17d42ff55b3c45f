/*
 * Runnable that shows a fixed string in the current-object view of an AvScanFilesActivity.
 */
package unnamed;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class SetTextRunnable
  implements Runnable
{
  private AvScanFilesActivity parent;
  private String text;
  
  public SetTextRunnable(AvScanFilesActivity parent, String text)
  {
    this.parent = parent;
    this.text = text;
  }
  
  public final void run()
  {
    AvScanFilesActivity.getCurrentObjectView(this.parent).setText(this.text);
  }
}
