package unnamed;

import android.view.View;

import com.evvania.antitheft.gui.SendCommandInfoActivity;

/**
 * Shows the activity's dialog with id 1.
 */
public final class ShowDialogClickListener
  implements View.OnClickListener
{
  private SendCommandInfoActivity activity;

  public ShowDialogClickListener(SendCommandInfoActivity sendCommandInfoActivity)
  {
    this.activity = sendCommandInfoActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.showDialog(1);
  }
}
