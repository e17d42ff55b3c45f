/*
 * Closes the enter-code activity when the dialog button it is attached to is clicked, whichever
 * button it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.KMSEnterCodeActivity;

public final class EnterCodeOkListener implements android.content.DialogInterface.OnClickListener {
    private KMSEnterCodeActivity activity;

    public EnterCodeOkListener(KMSEnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
