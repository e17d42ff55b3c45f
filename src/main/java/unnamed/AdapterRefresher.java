/*
 * Runnable that asks the adapter reached through the loader thread's owner to redraw its rows.
 */
package unnamed;

final class AdapterRefresher implements Runnable {
	AdapterRefresher(LoaderThread loaderThread) {
		this.owner = loaderThread;
	}

	private LoaderThread owner;

	@Override
	public final void run() {
		owner.owner.adapter.notifyDataSetChanged();
	}
}
