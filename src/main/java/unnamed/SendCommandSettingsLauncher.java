package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvania.additional.gui.SendCommandSettingsActivity;
import com.evvania.antitheft.gui.SendCommandInfoActivity;

/**
 * -2 is DialogInterface.BUTTON_NEGATIVE, so cancel does nothing.
 */
public final class SendCommandSettingsLauncher
  implements DialogInterface.OnClickListener
{
  private SendCommandInfoActivity activity;

  public SendCommandSettingsLauncher(SendCommandInfoActivity sendCommandInfoActivity)
  {
    this(sendCommandInfoActivity, (byte) 0);
  }

  private SendCommandSettingsLauncher(SendCommandInfoActivity sendCommandInfoActivity, byte paramByte)
  {
    this.activity = sendCommandInfoActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int paramInt)
  {
    if (paramInt != -2)
    {
      Intent localIntent = new Intent(this.activity, SendCommandSettingsActivity.class);
      // List choices 0 to 4 are passed as the command extra; other positive buttons open the
      // settings screen without it.
      switch (paramInt)
      {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        localIntent.putExtra("command", paramInt);
        break;
      default:
        break;
      }
      this.activity.startActivity(localIntent);
    }
  }
}
