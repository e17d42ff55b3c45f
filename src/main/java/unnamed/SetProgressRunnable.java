/*
 * Runnable that moves the AvScanFilesActivity progress bar to a fixed value.
 */
package unnamed;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class SetProgressRunnable
  implements Runnable
{
  private AvScanFilesActivity parent;
  private int progress;
  
  public SetProgressRunnable(AvScanFilesActivity parent, int progress)
  {
    this.parent = parent;
    this.progress = progress;
  }
  
  public final void run()
  {
    // Values arriving before SetMaxRunnable marks progress known are dropped, not queued.
    if (AvScanFilesActivity.isProgressKnown(this.parent)) {
      AvScanFilesActivity.getProgressBar(this.parent).setProgress(this.progress);
    }
  }
}
