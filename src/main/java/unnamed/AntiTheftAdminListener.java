/*
 * Click handler for the device-admin button that AntiTheftSettings puts on its info item; a click
 * requests admin activation from the fragment's activity.
 */
package unnamed;

import android.view.View;

final class AntiTheftAdminListener implements View.OnClickListener 
{
    private AntiTheftSettings owner;

    AntiTheftAdminListener(AntiTheftSettings owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View btn1)
    {
        DeviceAdminChecker.requestAdminActivation(owner.fragment.getActivity(), 0);
    }
}
