/*
 * Runs on the UI thread after a progress run to report its result. For a load it only updates the
 * empty-state view. For restore, delete or delete all it shows a failure toast, or empties the
 * loaded window after a successful delete all. It then refreshes the list, frees actionBusy and
 * updates the empty view. In every case it finally re-enables the row that pressItem disabled.
 */
package unnamed;

import android.widget.Toast;

import com.dorrarex.kts.R;

final class ActionResultNotifier implements Runnable {

    private QuarantineDetailPage owner;

    ActionResultNotifier(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void run() {
        int act = this.owner.getAction();
        switch(act) {
            case 1: {
                // Passing false lets the list fill its parent when entries exist, or shows the
                // empty text when the total is zero.
                QuarantineDetailPage.showEmptyState(this.owner, false);
                break;
            }
            case 2:
            case 3: 
            case 4: {
                if(!this.owner.isActionSucceeded()) {
                    switch(act) {
                        case 2: {
                            Toast.makeText(this.owner.fragment.getActivity(), R.string.str_av_additional_quarantine_restore_failed, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case 3: {
                            Toast.makeText(this.owner.fragment.getActivity(), R.string.str_av_additional_quarantine_delete_failed, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case 4: {
                            Toast.makeText(this.owner.fragment.getActivity(), R.string.str_av_additional_quarantine_deleteall_failed, Toast.LENGTH_LONG).show();
                        }
                        default:
                            break;
                    }
                } else if(act == 4) {
                    this.owner.clearItems();
                }
                this.owner.adapter.notifyDataSetChanged();

                // actionBusy is freed only here for actions 2 to 4, so no new context action can
                // start until this result has been shown.
                this.owner.actionBusy.getAndSet(false);
                QuarantineDetailPage.showEmptyState(this.owner, true);
            }
            default:
                break;
        }
        // This has no effect while pendingOperation is still set.
        this.owner.releaseItem();

    }
}
