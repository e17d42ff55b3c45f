/*
 * Advances the enter-code activity's screen number on the positive dialog button and then has
 * CodeEntryHelper redraw that screen; the negative button redraws it unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.KMSEnterCodeActivity;

public final class EnterCodeDialogListener implements DialogInterface.OnClickListener {
    private KMSEnterCodeActivity activity;

    public EnterCodeDialogListener(KMSEnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE: screen 1 becomes 2 and 5 becomes 6, while any
        // other screen stays as it is before the redraw.
        if (i == -1) {
            if (KMSEnterCodeActivity.getScreen(activity) == 1) {
                KMSEnterCodeActivity.setScreen(activity, 2);
            } else if (KMSEnterCodeActivity.getScreen(activity) == 5) {
                KMSEnterCodeActivity.setScreen(activity, 6);
            }
            CodeEntryHelper.updateCodeScreen(activity,
                    KMSEnterCodeActivity.getScreen(activity), true);
            return;
        } else if (i == -2) {
            CodeEntryHelper.updateCodeScreen(activity,
                    KMSEnterCodeActivity.getScreen(activity), true);
            return;
        }
        return;
    }
}
