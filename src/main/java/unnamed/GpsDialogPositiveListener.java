/*
 * The GPS prompt's positive button opens the system location-source settings screen and leaves the
 * lock/find enable in progress, so AntiTheftSettings.onShow later finishes it or reverts it.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class GpsDialogPositiveListener implements DialogInterface.OnClickListener 
{
    GpsDialogPositiveListener(AntiTheftSettings owner)
    {
        this.owner = owner;
    }

    private AntiTheftSettings owner;

    @Override
    public final void onClick(DialogInterface complyDialog, int complyButton)
    {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        owner.fragment.getActivity().startActivity(intent);
    }
}
