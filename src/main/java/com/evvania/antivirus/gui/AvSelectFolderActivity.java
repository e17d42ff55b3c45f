/*
 * Folder picker that turns a chosen list position into a path and opens AvScanFilesActivity to
 * scan it. It passes the path, a no-sdcard flag for paths outside external storage, and a
 * ResetUserAction flag. That flag turns false once a scan returns RESULT_OK, so later scans from
 * the same picker keep the earlier action choice.
 */
package com.evvania.antivirus.gui;

import android.content.Intent;
import android.os.Environment;

import com.dorrarex.kts.R;
import com.evvania.gui.SelectFolderActivity;

public class AvSelectFolderActivity extends SelectFolderActivity {
	private boolean resetUserAction = true;

	@Override
	protected final int getHelpId() {
		return R.raw.avselectfolder;
	}

	@Override
	public final boolean applyMenuTheme() {
		return false;
	}

	@Override
	public final int getSubscriptionType() {
		return R.drawable.kts_ico_search_20;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 is the scan started from onPositionChosen.
		if (requestCode == 0 && resultCode == RESULT_OK)
			resetUserAction = false;
	}

	@Override
	public final void onPositionChosen(int position) {
		Intent i = new Intent(this, AvScanFilesActivity.class);

		// Without this, a null path would be concatenated as the text null.
		if (currentPath == null)
			currentPath = "";

		// Position 0 is the shown folder itself, and each position p of 1 or more is entry p - 1.
		if (position == 0) {
			if (atRoot) {
				i.putExtra("SCAN_PATH", "/");
			} else {
				i.putExtra("SCAN_PATH", currentPath);
				markIfNotOnSdcard(i, currentPath);
			}
		} else if (atRoot || position - 1 < folderNames.length) {
			if (atRoot) {
				i.putExtra("SCAN_PATH", getEntryPath(position - 1));
				
				// At the root, the first entry is flagged as lying outside the SD card.
				if (position == (1)) 
					i.putExtra("com.evvania.AvScanFilesActivity.nosdcard", true);
			} else {
				i.putExtra("SCAN_PATH", currentPath
						+ getEntryPath(position - 1));
				markIfNotOnSdcard(i, currentPath);
			}
		} else {
			i.putExtra("SCAN_PATH", currentPath
					+ getFileName(position - 1));
		}

		i.putExtra("ResetUserAction", resetUserAction);
		startActivityForResult(i, 0);
	}

	private static void markIfNotOnSdcard(Intent i, String path) {
		// A substring test against the external storage path: any path that does not contain it
		// gets the flag.
		if (!path.contains(Environment.getExternalStorageDirectory()
				.toString()))
			i.putExtra("com.evvania.AvScanFilesActivity.nosdcard", true);
	}
}
