/*
 * Handles a cancelled confirmation dialog. pendingOperation is cleared first because releaseItem
 * skips its work while the flag is set.
 */
package unnamed;

import android.content.DialogInterface;

final class QuarantineCancelListener implements DialogInterface.OnCancelListener {

    private QuarantineDetailPage owner;

    QuarantineCancelListener(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.pendingOperation = false;
        this.owner.releaseItem();
    }
}
