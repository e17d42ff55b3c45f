/*
 * Shows the progress of a file scan run by AvScanFacade and starts that scan if none is running.
 * onCreate picks the scan kind from the intent, or from the facade when a scan is already going,
 * restores the progress, and registers this activity as a listener; onDestroy unregisters it. Each
 * listener callback wraps its value in a runnable handed to runOnUiThread, so view changes happen
 * on the UI thread. The back key opens a confirmation dialog instead of closing at once.
 */
package com.evvania.antivirus.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.AntivirusManager;
import unnamed.AvScanFacade;
import unnamed.ConfirmDialogListener;
import unnamed.DialogBuilder;
import unnamed.Listener;
import unnamed.ScanToggleClickListener;
import unnamed.SetCountRunnable;
import unnamed.SetMaxRunnable;
import unnamed.SetProgressRunnable;
import unnamed.SetTextRunnable;
import unnamed.ShowDialogClickListener3;

public class AvScanFilesActivity extends KMSBaseActivity implements Listener {

	private ProgressBar progressBar;
	private TextView currentObjectView;
	private TextView checkedCountView;
	private TextView subtitleView;
	/**
	 * Once the scan total is known this becomes true, and nothing here sets it back to false.
	 */
	private boolean progressKnown;
	/**
	 * Shared by both buttons of the abort dialog.
	 */
	private ConfirmDialogListener abortListener = new ConfirmDialogListener(
			this);

	@Override
	protected final int getHelpId() {
		return 0;
	}

	/*
	 * Accessors 
	 */
	public static ProgressBar getProgressBar(AvScanFilesActivity instance) {
		return instance.progressBar;
	}

	public static TextView getCurrentObjectView(
			AvScanFilesActivity instance) {
		return instance.currentObjectView;
	}

	public static boolean markProgressKnown(AvScanFilesActivity instance,
			boolean known) {
		return instance.progressKnown = true;
	}

	public static TextView getCheckedCountView(AvScanFilesActivity instance) {
		return instance.checkedCountView;
	}

	public static boolean isProgressKnown(AvScanFilesActivity instance) {
		return instance.progressKnown;
	}

	public static void stopScan(AvScanFilesActivity instance) {
		instance.stopScan();
	}

	public static void applyPauseState(AvScanFilesActivity instance,
			boolean paused) {
		instance.setPausedUi(paused);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.KTSDialog);

		super.onCreate(savedInstanceState);

		if (AntivirusManager.getScanner() == null) {
			// finish does not end onCreate, so the return is needed to skip the layout and the
			// scan start.
			finish();
			return;
		}

		setLayoutWithFeatures(R.layout.kts_scan_files, 0);

		ViewGroup.LayoutParams lp = getWindow().getAttributes();

		Display display = getWindowManager().getDefaultDisplay();
		// Uses the shorter screen side so the dialog fits in either orientation: a 480 x 800
		// display gives a width of 470.
		lp.width = Math.min(display.getWidth(), display.getHeight()) - 10;

		// The cast holds because getAttributes returns WindowManager.LayoutParams, which is kept
		// here in its base type.
		getWindow().setAttributes((WindowManager.LayoutParams) lp);

		subtitleView = (TextView) findViewById(R.id.title2);
		Button stopButton = (Button) findViewById(R.id.Button01);
		stopButton.setOnClickListener(new ScanToggleClickListener(this));
		Button backgroundButton = (Button) findViewById(R.id.Button02);
		backgroundButton.setOnClickListener(new ShowDialogClickListener3(this));
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		currentObjectView = (TextView) findViewById(R.id.currentScannedObject);
		checkedCountView = (TextView) findViewById(R.id.checked_objects);

		String scanPath = null;
		int scanMode = -1;
		boolean outsideSdcard = false;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			scanPath = extras.getString("SCAN_PATH");
			// A missing SCAN_MODE reads as -1, so it reaches the default below.
			scanMode = extras.getInt("SCAN_MODE", -1);
			outsideSdcard = extras.getBoolean(
					"com.evvania.AvScanFilesActivity.nosdcard", false);
		}

		// no explicit mode: full scan without a path, folder scan with one
		if (scanMode == -1) {
			if (scanPath == null)
				scanMode = 2;
			else
				scanMode = 1;
		}

		TextView titleView = (TextView) findViewById(R.id.title1);

		// Registered before any scan start below, so callbacks from a scan started here can reach
		// this activity.
		AvScanFacade.addListener(this);
		
		// When the activity is reopened during a scan, the running scan's mode wins over the
		// intent, and its pause state and progress are restored instead of a new scan being
		// started.
		if (AvScanFacade.isRunning()) {
			scanMode = AvScanFacade.getScanMode();
			int totalCount = AvScanFacade.getTotalCount();
			setPausedUi(AvScanFacade.isPaused());

			// A total of 0 leaves the bar as it is.
			if (totalCount > 0) {
				markProgressKnown(this, true);
				progressBar.setMax(totalCount);
				progressBar.setProgress(AvScanFacade.getScannedCount());
			}
		} else {
			boolean resetUserAction = true;
			
			if (extras != null)
				resetUserAction = extras.getBoolean("ResetUserAction", true);
			
			// Unless the caller passed ResetUserAction false, any earlier action is cleared with
			// -1 and the result is set to -1, which is Activity.RESULT_OK; AvSelectFolderActivity
			// takes that result as a sign to stop asking for resets.
			if (resetUserAction) {
				AvScanFacade.setAction(-1, false);
				setResult(-1);
			}
		}

		// Modes are tested as bits in the order 2, 8, then the rest. Mode 10 counts as a full
		// scan, while mode 1, or any mode without bit 2 or 8, counts as a folder scan.
		if ((scanMode & 2) != 0) {
			titleView.setText(R.string.str_scan_files_title_full);
			if (!AvScanFacade.isRunning())
				AvScanFacade.start(AntivirusManager.getScanner(),
						2, "/", true);
		} else if ((scanMode & 8) != 0) {
			titleView.setText(R.string.str_scan_files_title_installedapp);
			if (!AvScanFacade.isRunning())
				AvScanFacade.start(AntivirusManager.getScanner(),
						8, "/", true);
		} else {
			// scanPath is whatever the intent gave, so it is null when SCAN_MODE arrived without
			// SCAN_PATH.
			titleView.setText(R.string.str_scan_files_title_folder);
			if (!AvScanFacade.isRunning())
				AvScanFacade.start(AntivirusManager.getScanner(),
						1, scanPath,
						outsideSdcard);
		}
	}

	/**
	 * Mirrors the pause state in the stop button label, the subtitle and the icon, looking the
	 * button and icon up on each call instead of keeping them in fields.
	 */
	private void setPausedUi(boolean paused) {
		Button stopButton = (Button) findViewById(R.id.Button01);
		ImageView spinner = (ImageView) findViewById(R.id.ImageView01);

		if (paused) {
			stopButton.setText(R.string.str_scan_files_continue);
			subtitleView.setText(R.string.str_scan_files_sub_title_paused);
			spinner.setBackgroundResource(R.drawable.ico_scan_paused_30);
		} else {
			stopButton.setText(R.string.str_scan_files_pause);
			subtitleView.setText(R.string.str_scan_files_sub_title);
			spinner.setBackgroundResource(R.drawable.ico_scan_running_30);
		}
	}

	private void stopScan() {
		// A paused scan is resumed before the cancel, and the activity closes without waiting for
		// onDone.
		if (AvScanFacade.isPaused())
			AvScanFacade.resume();

		AvScanFacade.cancel();

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK. Returning true consumes it, so the activity stays open until
		// the dialog is answered.
		if (keyCode == 4) {
			showDialog(1);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1: // Closing scan while running
			return new DialogBuilder(this)
					.setTitle(R.string.str_scan_files_abort_title)
					.setMessage(R.string.str_scan_files_abort_text)
					.setPositiveButton(R.string.str_scan_files_abort_ok,
							abortListener)
					.setNegativeButton(R.string.str_scan_files_abort_cancel,
							abortListener).create();
		}

		return super.onCreateDialog(id);
	}

	@Override
	public void onDestroy() {
		// Pairs with addListener in onCreate, so the facade stops calling into a destroyed
		// activity.
		AvScanFacade.removeListener(this);
		super.onDestroy();
	}

	@Override
	public final void onProgress(int maxProgress) {
		runOnUiThread(new SetMaxRunnable(this, maxProgress));
	}

	@Override
	public final void onScanStarted() {
	}

	@Override
	public final void onMessage(String message) {
		runOnUiThread(new SetTextRunnable(this, message));
	}

	@Override
	public final void onError(int errorCode) {
		runOnUiThread(new SetCountRunnable(this, errorCode));
	}

	@Override
	public final void onResult(int progress) {
		runOnUiThread(new SetProgressRunnable(this, progress));
	}

	@Override
	public final void onDone() {
		// The scan is over, so the progress dialog closes itself.
		finish();
	}

}
