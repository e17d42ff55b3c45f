package unnamed;

import com.evvania.gui.KMSBaseListActivity;

/**
 * Calls onSettingsChanged on the activity; task is stored but not read in run.
 */
public final class ListRefreshRunnable implements Runnable {
	private KMSBaseListActivity activity;
	private LicenseData task;

	public ListRefreshRunnable(KMSBaseListActivity activity, LicenseData licenseData) {
		this.activity = activity;
		this.task = licenseData;
	}

	@Override
	public final void run() {
		this.activity.onSettingsChanged();
	}
}
