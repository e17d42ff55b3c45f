/*
 * When the GPS prompt is cancelled, forceSetting unchecks the lock/find toggle and ends the
 * pending enable.
 */
package unnamed;

import android.content.DialogInterface;

final class GpsDialogCancelListener implements DialogInterface.OnCancelListener 
{

  GpsDialogCancelListener(AntiTheftSettings owner)
  {
    this();
    this.owner = owner;
  }

  private AntiTheftSettings owner;

  @Override
  public final void onCancel(DialogInterface arg0)
  {
    owner.forceSetting(AntiTheftSettings.AT_LOCK_FIND);
  }

  private GpsDialogCancelListener()
  {
  }
}
