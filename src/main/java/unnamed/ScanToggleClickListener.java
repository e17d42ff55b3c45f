/*
 * Toggles the AvScanFacade scan between paused and running on each click, and passes the new
 * paused state to AvScanFilesActivity so its display can match.
 */
package unnamed;

import android.view.View;

import com.evvania.antivirus.gui.AvScanFilesActivity;

public final class ScanToggleClickListener
  implements View.OnClickListener
{
  private AvScanFilesActivity parent;
  
  public ScanToggleClickListener(AvScanFilesActivity parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(View v)
  {
    if (AvScanFacade.isPaused())
    {
      AvScanFacade.resume();
      AvScanFilesActivity.applyPauseState(this.parent, false);
    }
    else
    {
      AvScanFacade.pause();
      AvScanFilesActivity.applyPauseState(this.parent, true);
    }
  }
}
