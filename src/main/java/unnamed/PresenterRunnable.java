/*
 * Runnable that ActivityPresenter.onLicenseChanged posts to the UI thread. It calls onStateChanged
 * on the presenter it holds.
 */
package unnamed;

final class PresenterRunnable implements Runnable {

	private ActivityPresenter presenter;

	PresenterRunnable(ActivityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void run() {
		this.presenter.onStateChanged();
	}
}
