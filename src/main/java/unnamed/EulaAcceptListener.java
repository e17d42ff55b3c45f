/*
 * Accept button of the WelcomeScreen EULA dialog: closes the dialog, then calls the owner's
 * acceptEula, which saves and starts loading.
 */
package unnamed;

import android.content.DialogInterface;

final class EulaAcceptListener implements DialogInterface.OnClickListener {
    private WelcomeScreen owner = null;

    EulaAcceptListener(WelcomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.acceptEula();
    }
}
