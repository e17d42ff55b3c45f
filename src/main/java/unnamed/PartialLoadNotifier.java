package unnamed;

/**
 * Posted once, when notifyAtSize is reached.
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
