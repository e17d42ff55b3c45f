package unnamed;

import android.content.DialogInterface;

import com.evvania.antispam.gui.AntiSpamListItemActivity;

/**
 * Dialog choice 0 opens the call log and choice 1 the SMS import; other values leave the dialog
 * open.
 */
public final class AntiSpamDialogListener
  implements DialogInterface.OnClickListener
{
  private AntiSpamListItemActivity activity;

  public AntiSpamDialogListener(AntiSpamListItemActivity antiSpamListItemActivity)
  {
    this.activity = antiSpamListItemActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      AntiSpamListItemActivity.requestOpenCallLog(this.activity);
      dialogInterface.dismiss();
      break;
    case 1:
      AntiSpamListItemActivity.requestOpenImportSms(this.activity);
      dialogInterface.dismiss();
      break;
    default:
      break;
    }
  }
}
