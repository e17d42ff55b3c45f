package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.antitheft.gui.SendCommandInfoActivity;

/**
 * Opens the settings screen at section 11, passed through the number extra.
 */
public final class SettingsSection11Opener
  implements View.OnClickListener
{
  private SendCommandInfoActivity activity;

  public SettingsSection11Opener(SendCommandInfoActivity sendCommandInfoActivity)
  {
    this.activity = sendCommandInfoActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, SettingsMainActivity.class);
    localIntent.putExtra("com.dorrarex.kts.gui.settings.number", 11);
    this.activity.startActivity(localIntent);
  }
}
