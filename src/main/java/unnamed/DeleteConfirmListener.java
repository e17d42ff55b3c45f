/*
 * Positive button of the delete-reports confirmation: updateItemStates wipes every stored report
 * and empties the list, then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private ReportsPage reportsPage;

    DeleteConfirmListener(ReportsPage reportsPage1) {
        this.reportsPage = reportsPage1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.reportsPage.updateItemStates();
        dialogInterface.dismiss();
    }
}
