/*
 * Starts a scan without any UI of its own and then closes. With intent extras it scans the
 * SCAN_PATH folder in mode 1; otherwise it scans the whole tree from "/" in mode 2. If a scan is
 * already running, it only logs and shows a notice.
 */
package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.evvania.gui.KMSBaseActivity;

import unnamed.AntivirusManager;
import unnamed.AvScanFacade;
import unnamed.DialogBuilder;

public class StartScanActivity extends KMSBaseActivity {

	@Override
	protected final int getHelpId() {
		return 0;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets this same notice.
		return new DialogBuilder(this)
				.setTitleText("KMS Start Scan")
				.setMessageText("Scan already running...").create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!AvScanFacade.isRunning()) {
			String scanPath = "/";
			Bundle extras = getIntent().getExtras();
			int scanMode = 2;

			if (extras != null) {
				// Any extras select a folder scan, even without SCAN_PATH, and in that case the
				// path is null.
				scanPath = extras.getString("SCAN_PATH");
				scanMode = 1;
				Log.i("StartScanActivity", "Scan started. Folder=" + scanPath);
			} else {
				Log.i("StartScanActivity", "Full scan started..." + scanPath);
			}
			
			AvScanFacade.start(AntivirusManager.getScanner(), scanMode, scanPath, false);
		} else {
			Log.i("StartScanActivity", "Scan already running...");
	        this.showDialog(0);	        
		}
        
        // Called in both branches, so this activity never stays open.
        finish();
	}

}
