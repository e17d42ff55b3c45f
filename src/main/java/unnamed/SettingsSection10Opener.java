package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.antitheft.gui.SendCommandInfoActivity;

/**
 * Opens the settings screen at section 10, passed through the number extra.
 */
public final class SettingsSection10Opener
  implements View.OnClickListener
{
  private SendCommandInfoActivity activity;

  public SettingsSection10Opener(SendCommandInfoActivity sendCommandInfoActivity)
  {
    this.activity = sendCommandInfoActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, SettingsMainActivity.class);
    localIntent.putExtra("com.dorrarex.kts.gui.settings.number", 10);
    this.activity.startActivity(localIntent);
  }
}
