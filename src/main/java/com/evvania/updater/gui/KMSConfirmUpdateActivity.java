/*
 * Dialog-style screen that asks whether to install a new version and serves as the UpdateCallback
 * the update manager reports to. It has two states: STATE_CONFIRM shows the version text and
 * confirm buttons, and STATE_LOAD shows a progress view and a cancel button. updateViews maps the
 * state to view visibility, and static helpers let listener and runnable classes switch state, set
 * cancelled, read fields and start the install. Gaining window focus asks the manager to confirm
 * the update. Progress and completion arrive through canProceed and onFinished and are posted to
 * the UI thread. Stopping the screen clears the manager's result and finishes it, so it never
 * stays alive in the background.
 */
package com.evvania.updater.gui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;

import unnamed.DialogBuilder;
import unnamed.UpdateCallback;
import unnamed.UpdateFailureRunnable;
import unnamed.UpdateInfoRunnable;
import unnamed.FinishOnClickListener2;
import unnamed.SaveCodeOnClickListener;
import unnamed.ConfirmOnClickListener;
import unnamed.LaterOnClickListener;
import unnamed.CancelOnClickListener;

public class KMSConfirmUpdateActivity extends KMSBaseActivity implements UpdateCallback {
	/**
	 * Read from outside only through isFromGui.
	 */
	private boolean fromGui;
	/**
	 * Trimmed by trimVersion and used in both the info text and the cancellation dialog.
	 */
	private String newVersion;
	private int state = STATE_CONFIRM;
	/**
	 * Reset in onCreate and otherwise only ever set to true through setCancelled.
	 */
	private boolean cancelled;

	private static final int CANCELLATION_DIALOG = 1;
	private static final int STATE_CONFIRM = 1;
	private static final int STATE_LOAD = 2;
		
	private void updateViews() {
		TextView infoView = (TextView)findViewById(R.id.message);
		TextView titleView = (TextView)findViewById(R.id.title);
		View ltView = findViewById(R.id.lt);
		View confirmBtnLayout = findViewById(R.id.confirmBtnLayout);
		View progressBtnLayout = findViewById(R.id.progressBtnLayout);
		if (state == STATE_LOAD) {
			infoView.setVisibility(View.GONE);
			ltView.setVisibility(View.VISIBLE);
			confirmBtnLayout.setVisibility(View.GONE);
			progressBtnLayout.setVisibility(View.VISIBLE);
			titleView.setText(R.string.str_new_version_available_load_update_title);
		} else if (state == STATE_CONFIRM) {
			infoView.setVisibility(View.VISIBLE);
			ltView.setVisibility(View.GONE);
			confirmBtnLayout.setVisibility(View.VISIBLE);
			progressBtnLayout.setVisibility(View.GONE);
			titleView.setText(R.string.str_new_version_available_title);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each stop hands the manager a null, false result and then finishes the screen, so a
		// stopped dialog is never left waiting.
		KMSApplication.updateManager.setResult(null, false);
		if (!isFinishing()) {
			finish();
		}
	}

    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;

		if (id == CANCELLATION_DIALOG) {
			// The format string gets the trimmed new version as its only argument.
			String str = String.format(getString(R.string.str_new_version_available_cancel_update_dialog_info),
					newVersion);
			// Yes goes to SaveCodeOnClickListener, No to FinishOnClickListener2.
			ret = new DialogBuilder(this)
							.setTitle(R.string.str_new_version_available_cancel_update_dialog_title)
							.setMessageText(str)
							.setPositiveButton(R.string.str_new_version_available_cancel_update_dialog_yes,
												new SaveCodeOnClickListener(this))
                            .setNegativeButton(R.string.str_new_version_available_cancel_update_dialog_no,
                                    new FinishOnClickListener2(this))
                            .create();
		} else {
			ret = super.onCreateDialog(id);
		}

		return (ret);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for the dialog style to apply to the window.
		setTheme(R.style.KTSDialog);
		super.onCreate(savedInstanceState);
		setLayoutWithFeatures(R.layout.confirm_update_kts, 0);

		WindowManager.LayoutParams w = getWindow().getAttributes();
		// Wrap-content width keeps the dialog window only as wide as its content.
		w.width = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(w);

		TextView infoView = (TextView)findViewById(R.id.message);
		String str = getString(R.string.str_new_version_available_info);
		String v = "unknown";
		newVersion = trimVersion(KMSApplication.updateManager.getVersion());
		fromGui = getIntent().getBooleanExtra("com_evvania_confupdateactivity_fromgui", false);
		// Starts in the confirm state with cancellation cleared, and the views are laid out before
		// the text is filled in.
		state = STATE_CONFIRM;
		cancelled = false;
		updateViews();
		// If the package lookup throws, the current version stays "unknown".
		try {
			v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			
		}
		if (newVersion == null) {
			newVersion = "unknown";
		}
		// The format string takes the installed version first, then the new one.
		infoView.setText(String.format(str, v, newVersion));
		
        Button buttonClickListener;
        
        buttonClickListener = (Button)findViewById(R.id.Button01);
        buttonClickListener.setOnClickListener(new ConfirmOnClickListener(this));

        buttonClickListener = (Button)findViewById(R.id.Button02);
        buttonClickListener.setOnClickListener(new LaterOnClickListener(this));
        
        buttonClickListener = (Button)findViewById(R.id.ButtonCancel);
        buttonClickListener.setOnClickListener(new CancelOnClickListener(this));

	}

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, not just the first, for example again after a dialog over this
		// screen closes.
		if (hasFocus) {
			KMSApplication.updateManager.confirmUpdate();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	// Keeps at most the first three dot-separated parts of the version
	private static String trimVersion(String version) {
		String ret;
		if (version == null) {
			ret = "";
		} else if (version.length() == 0) {
			ret = version;
		} else {
			int start = 0;
			int i = 0;
			do {
				i++;
				start++;
				start = version.indexOf('.', start);
			} while (start != -1 && i < 3);
			if (i == 3 && start != -1) {
				ret = version.substring(0, start);
			} else {
				ret = version;
			}
		}

		return (ret);
	}

    @Override
	protected final int getHelpId() {
		return 0;
	}

    @Override
	public final boolean isAvailable() {
		return (false);
	}

    @Override
	public final boolean canProceed(int max) {
		// Progress is posted only while not cancelled, and the cancelled flag itself is returned,
		// so true reports a cancellation to the caller.
		if (!cancelled) {
			runOnUiThread(new UpdateInfoRunnable(this, max));
		}
		return (cancelled);
	}

    @Override
	public final void onFinished(boolean result) {
		// Posted because the callback may arrive off the UI thread and the runnable touches views.
		runOnUiThread(new UpdateFailureRunnable(this, result));
	}

	private void installUpdate() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the downloaded file at getApkPath
		// to the system installer; this screen then finishes.
		i.setDataAndType(Uri.fromFile(new File(KMSApplication.updateManager.getApkPath())), "application/vnd.android.package-archive");
		startActivity(i);
		finish();
	}
	
	/**
	 * Switches to STATE_LOAD and returns it; the layout changes only when refreshViews runs.
	 */
	public static int setLoadingState(KMSConfirmUpdateActivity that, int i) {
		that.state = STATE_LOAD;
		return that.state;
	}

	public static void refreshViews(KMSConfirmUpdateActivity that) {
		that.updateViews();
	}

	public static boolean setCancelled(KMSConfirmUpdateActivity that, boolean i) {
		// Always stores true; nothing resets it until the next onCreate.
		that.cancelled = true;
		return that.cancelled;
	}

	public static void installUpdate(KMSConfirmUpdateActivity that) {
		that.installUpdate();
	}

	public static boolean isCancelled(KMSConfirmUpdateActivity that) {
		return that.cancelled;
	}

	public static String getNewVersion(KMSConfirmUpdateActivity that) {
		return that.newVersion;
	}

	public static boolean isFromGui(KMSConfirmUpdateActivity that) {
		return that.fromGui;
	}
}
