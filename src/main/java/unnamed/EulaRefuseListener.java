/*
 * Refuse button of the WelcomeScreen EULA dialog: closes the dialog and finishes the activity
 * hosting the owner's fragment, so nothing is saved.
 */
package unnamed;

import android.content.DialogInterface;

final class EulaRefuseListener implements DialogInterface.OnClickListener {
    private WelcomeScreen owner = null;

    EulaRefuseListener(WelcomeScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.fragment.getActivity().finish();
    }
}
