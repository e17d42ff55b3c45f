/*
 * Click handler that closes an AvScanResultActivity, first updating settings entry 8 when its
 * value 4 equals 1.
 */
package unnamed;

import android.view.View;

import com.evvania.antivirus.gui.AvScanResultActivity;

public final class CloseClickListener
  implements View.OnClickListener
{
  private AvScanResultActivity parent;
  
  public CloseClickListener(AvScanResultActivity parent)
  {
    this.parent = parent;
  }
  
  public final void onClick(View view)
  {
    RateSettings settings = (RateSettings)SettingsRegistry.getInstance().getSettings(8);

    // Value 1 is set to true and saved only on this match; otherwise the activity finishes with
    // the settings untouched.
    if (((Integer)settings.getValue(4)).intValue() == 1)
    {
      settings.setValue(1, true);
      
      settings.save();
    }
    
    this.parent.finish();
  }
}
