/*
 * Click listener for the scan-type dialog. It maps the clicked index to a target activity and a
 * scan type, records the scan with DefaultActionHandler.trackScan, and starts the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.antivirus.gui.AvSelectFolderActivity;
import com.evvania.kmsshared.DefaultActionHandler;

final class ScanTypeListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ScanTypeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		Intent intent = new Intent();
		GA.AVScanType type = null;
		switch (item) {
			case 0: //installed apps scan
				// Only the installed-apps scan adds SCAN_MODE. The full scan opens the same
				// activity with no extra.
				intent.putExtra("SCAN_MODE", 8);
				intent.setClass(activity, AvScanFilesActivity.class);

				type = GA.AVScanType.InstalledAppsScan;
				break;
			case 1: //full scan
				intent.setClass(activity, AvScanFilesActivity.class);
				type = GA.AVScanType.FullScan;
				break;
			case 2: //folder scan
				intent.setClass(activity, AvSelectFolderActivity.class);

				type = GA.AVScanType.FolderScan;
				break;
		}

		// type stays null for any index other than 0, 1 or 2, so such a click records nothing and
		// starts nothing.
		if (type != null) {
			DefaultActionHandler.trackScan(type);
			activity.startActivity(intent);
		}
	}
}
