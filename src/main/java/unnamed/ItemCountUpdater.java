/*
 * Refreshes itemCount from the quarantine total; accept runs it on a new thread for each entry.
 */
package unnamed;

final class ItemCountUpdater implements Runnable {

    private QuarantineDetailPage owner;

    ItemCountUpdater(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void run() {
        this.owner.itemCount.set((int) this.owner.quarantine.getTotalSize());
    }
}
