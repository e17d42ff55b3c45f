/*
 * Steers the quarantine page's loading from scroll events: loading stops while the list moves and
 * items reload once it is idle.
 */
package unnamed;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	ListScrollListener(QuarantineDetailPage quarantineDetail) {
		this.owner = quarantineDetail;
	}

	private QuarantineDetailPage owner;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. 8 visible rows give a batch of 11; notifyAtSize is set once, to 7 here, once more
		// than one row shows.
		owner.batchSize = (visibleItemCount + 3);
		if ((visibleItemCount > 1) & (owner.notifyAtSize == 0))
			owner.notifyAtSize = (visibleItemCount - 1);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// AbsListView states: 2 fling, 1 touch scroll, 0 idle.
		if (scrollState == 2)
			owner.stopLoading();
		if (scrollState == 1)
			owner.stopLoading();
		if (scrollState == 0)
			QuarantineDetailPage.reloadItems(owner, true);
	}
}
