/*
 * Cancels the dialog on any button click; the activity passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.ReportsActivity;

public final class ReportsCancelListener implements android.content.DialogInterface.OnClickListener {

    public ReportsCancelListener(ReportsActivity activity) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
