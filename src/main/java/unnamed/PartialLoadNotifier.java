package unnamed;

/**
 * Tells the list of a change in the loaded window or the total count: once notifyAtSize is
 * reached, at each entry loaded and after each action.
 */
final class PartialLoadNotifier implements Runnable {

    private QuarantineDetailPage owner;

    PartialLoadNotifier(QuarantineDetailPage att) {
        this.owner = att;
    }

    @Override
    public final void run() {
        this.owner.adapter.notifyDataSetChanged();
    }
}
