/*
 * Shows the totals of the last AvScanFacade scan in a dialog-styled window, and closes at once
 * when no scanner exists. The title follows SCAN_MODE and the subtitle follows the cancelled flag
 * from the intent. Each count is read from the facade once, in onCreate, so the screen does not
 * change afterwards.
 */
package com.evvania.antivirus.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.AntivirusManager;
import unnamed.AvScanFacade;
import unnamed.CloseClickListener;

public class AvScanResultActivity extends KMSBaseActivity {

	@Override
	protected final int getHelpId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean wasCancelled = false;
		
		setTheme(R.style.KTSDialog);

		super.onCreate(savedInstanceState);

		if (AntivirusManager.getScanner() == null) {
			// finish lets onCreate run on, so the return stops it here.
			finish();
			return;
		}

		setLayoutWithFeatures(R.layout.kts_scan_result, 0);

		ViewGroup.LayoutParams lp = getWindow().getAttributes();
		// WRAP_CONTENT lets the window size itself to the result table.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes((WindowManager.LayoutParams) lp);

		Button closeButton = (Button) findViewById(R.id.Button01);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// Full-scan default, used when the intent has no extras.
		Integer scanMode = 2;
		
		Intent i = getIntent();
		Bundle b = i.getExtras();

		if (b != null) {
			// getInt yields 0 when extras exist but lack SCAN_MODE, and 0 also falls through to
			// the full-scan title.
			scanMode = b.getInt("SCAN_MODE");
			wasCancelled = i.getExtras().getBoolean(
					"com_evvania_scan_result_cancelled");
		}

		TextView titleView = (TextView) findViewById(R.id.title1);

		// 1 is a folder scan and 8 is installed apps; every other value, including 2, gets the
		// full-scan title.
		if (scanMode == 1)
			titleView.setText(R.string.str_scan_results_title_folder);
		else if (scanMode == 8)
			titleView.setText(R.string.str_scan_results_title_installedapp);
		else
			titleView.setText(R.string.str_scan_results_title_full);

		TextView subTitleView = (TextView) findViewById(R.id.title2);
		if (wasCancelled)
			subTitleView.setText(R.string.str_scan_results_sub_title_cancelled);
		else
			subTitleView.setText(R.string.str_scan_results_sub_title);

		((TextView) findViewById(R.id.TextCheckedObjectsValue))
				.setText(String.valueOf(AvScanFacade.getThreatCount()));
		((TextView) findViewById(R.id.TextVirusesDetectedValue))
				.setText(String.valueOf(AvScanFacade.getDetectionCount()));
		((TextView) findViewById(R.id.TextVirusesDeletedValue))
				.setText(String.valueOf(AvScanFacade.getMissingCount()));
		((TextView) findViewById(R.id.TextVirusesCuredValue))
				.setText(String.valueOf(AvScanFacade.getIgnoredCount()));
		((TextView) findViewById(R.id.TextFilesQuarantinedValue))
				.setText(String.valueOf(AvScanFacade.getQuarantinedCount()));
		((TextView) findViewById(R.id.TextScanTimeValue))
				.setText(AvScanFacade.getDurationText());
	}

}
