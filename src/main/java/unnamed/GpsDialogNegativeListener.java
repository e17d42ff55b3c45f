/*
 * The GPS prompt's negative button abandons enabling lock/find: forceSetting unchecks the toggle,
 * redraws the page and clears the in-progress flag.
 */
package unnamed;

import android.content.DialogInterface;

final class GpsDialogNegativeListener implements DialogInterface.OnClickListener 
{
    GpsDialogNegativeListener(AntiTheftSettings owner)
    {
        this.owner = owner;
    }

    private AntiTheftSettings owner;

    @Override
    public final void onClick(DialogInterface complyDialog, int complyButton)
    {
        owner.forceSetting(AntiTheftSettings.AT_LOCK_FIND);
    }
}
