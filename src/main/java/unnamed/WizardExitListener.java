/*
 * Dialog button handler that closes the wizard. It lets the activity's current controller release
 * itself when one is set, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.gui.wizard.WizardActivity;

public final class WizardExitListener implements DialogInterface.OnClickListener {
    private WizardActivity activity;

    public WizardExitListener(WizardActivity wizardActivity) {
        this.activity = wizardActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (WizardActivity.getController(activity) != null) {
            WizardActivity.getController(activity).onRelease();
        }
        activity.finish();
    }
}
