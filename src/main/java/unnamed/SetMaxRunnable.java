/*
 * Runnable that sets the maximum of the AvScanFilesActivity progress bar and then marks its
 * progress as known.
 */
package unnamed;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class SetMaxRunnable
  implements Runnable
{
  private AvScanFilesActivity parent;
  private int max;
  
  public SetMaxRunnable(AvScanFilesActivity parent, int max)
  {
    this.parent = parent;
    this.max = max;
  }
  
  public final void run()
  {
    AvScanFilesActivity.getProgressBar(this.parent).setMax(this.max);
    // SetProgressRunnable updates the bar only once this flag is set.
    AvScanFilesActivity.markProgressKnown(this.parent, true);
  }
}
