/*
 * Runnable that writes a fixed count, as decimal text, into the checked-count view of an
 * AvScanFilesActivity.
 */
package unnamed;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class SetCountRunnable
  implements Runnable
{
  private AvScanFilesActivity parent;
  private int count;
  
  public SetCountRunnable(AvScanFilesActivity parent, int count)
  {
    this.parent = parent;
    this.count = count;
  }
  
  public final void run()
  {
    AvScanFilesActivity.getCheckedCountView(this.parent).setText(String.valueOf(this.count));
  }
}
