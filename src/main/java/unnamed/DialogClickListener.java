/*
 * Handles the buttons of both confirmation dialogs. Positive applies the pending delete or delete
 * all to the loaded window at once and shows the progress task, where getProgress does the real
 * removal. Negative drops the action, re-enables the pressed row and frees actionBusy.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    private QuarantineDetailPage owner;

    DialogClickListener(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean viewChanged = false;
        int act = this.owner.getAction();
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // It is cleared first so that the later releaseItem in ActionResultNotifier can
            // re-enable the row.
            this.owner.pendingOperation = false;
            switch(act) {
                case 1: {
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    PendingItem item2delete = this.owner.getPendingItem();
                    synchronized(this.owner.itemsLock) {
                        int i = 0;
                        while(i < this.owner.items.size()) {
                            ScanQuery qent = (ScanQuery) this.owner.items.elementAt(i);
                            // Entries are matched by signature, which handleContextAction stored
                            // as the pending path, and only the first match is removed.
                            if(qent.signature.compareTo(item2delete.path) == 0) {
                                this.owner.items.remove(i);
                                viewChanged = true;
                                break;
                            }
                            ++i;
                        }
                    }
                    break;
                }
                case 4: {
                    synchronized(this.owner.itemsLock) {
                        this.owner.items.clear();
                        viewChanged = true;
                    }
                }
                default:
                    break;
            }

            if(viewChanged) {
                // The total is read before getProgress removes anything, so the count still
                // includes the doomed entries until it is next updated.
                this.owner.itemCount.set((int) this.owner.quarantine.getTotalSize());
                this.owner.progressDialog.show();
            }
        } else if(which == DialogInterface.BUTTON_NEGATIVE) {
            // This must come before releaseItem, which does nothing while pendingOperation is set.
            this.owner.pendingOperation = false;
            this.owner.releaseItem();
            this.owner.actionBusy.getAndSet(false);
        }

    }
}
