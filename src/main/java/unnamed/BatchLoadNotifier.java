/*
 * Refreshes the list on the UI thread once accept sees a batch finish loading.
 */
package unnamed;

final class BatchLoadNotifier implements Runnable {

    private QuarantineDetailPage owner;

    BatchLoadNotifier(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void run() {
        this.owner.adapter.notifyDataSetChanged();
    }
}
