/*
 * Handles a dialog button press by calling AppUtils.openOldApp with the enter-code activity and
 * then finishing it, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.KMSEnterCodeActivity;

public final class EnterCodeConfirmListener implements android.content.DialogInterface.OnClickListener {
    private KMSEnterCodeActivity activity;

    public EnterCodeConfirmListener(KMSEnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.openOldApp(this.activity);
        this.activity.finish();
    }
}
