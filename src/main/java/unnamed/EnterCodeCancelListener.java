/*
 * Finishes the given enter-code activity when the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.KMSEnterCodeActivity;

public final class EnterCodeCancelListener implements android.content.DialogInterface.OnCancelListener {
    private KMSEnterCodeActivity activity;

    public EnterCodeCancelListener(KMSEnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
