/*
 * Dialog-style screen that shows the progress and result of an antivirus bases update. onCreate
 * attaches its UpdateActivityHandler to the application and finishes at once if attaching is
 * refused. The registered flag makes sure the handler is detached once, either on the button or in
 * onDestroy. Static accessors expose the result, server and progress views and let outside code
 * end the downloading state and show completion. The single button cancels a running update,
 * detaches and closes, and after completion it is relabeled to close.
 */
package com.evvania.updater.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.norsavia.antivirus.BasesStorage;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import unnamed.TimeStamp;
import unnamed.UpdateActivityHandler;

public class UpdateActivity extends KMSBaseActivity implements View.OnClickListener {
	/**
	 * Passed to attachUpdateHandler and detachUpdateHandler; it holds this activity.
	 */
	private Handler handler = new  UpdateActivityHandler(this);
	/**
	 * Starts true and is cleared only through setNotDownloading; it picks the title and decides
	 * whether the button cancels an update.
	 */
	private boolean downloading = true;
	private Button actionButton;
	private View downloadingLayout;
	private View completeLayout;
	private TextView titleView;
	private TextView serverView;
	private View basesInfoLayout;
	private TextView basesDateView;
	private TextView basesSizeView;
	private ProgressBar progressBar;
	private TextView resultView;
	/**
	 * True only after a successful attach; it guards every detach so the handler is not detached
	 * twice.
	 */
	private boolean registered = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    // The theme is set before super.onCreate so the dialog style takes effect.
	    setTheme(R.style.KTSDialog);            
		super.onCreate(savedInstanceState);
		
		setLayoutWithFeatures(R.layout.update_kts, 0);
		
		actionButton = (Button)findViewById(R.id.Button01);
		actionButton.setOnClickListener(this);
		
		downloadingLayout = findViewById(R.id.layout_downloading);
		completeLayout = findViewById(R.id.layout_complete);
		titleView = (TextView)findViewById(R.id.title1);
		serverView = (TextView)findViewById(R.id.update_server);
		basesInfoLayout = findViewById(R.id.bases_info);
		basesDateView = (TextView)findViewById(R.id.bases_date);
		basesSizeView = (TextView)findViewById(R.id.bases_size);
		progressBar = (ProgressBar)findViewById(R.id.updater_progress);
		resultView = (TextView)findViewById(R.id.updater_result);
		
		updateTitle();
		if (!registered) {
			// registered takes the value returned by attachUpdateHandler, so a refused attach
			// leaves it false.
			registered = ((KMSApplication)getApplication()).attachUpdateHandler(handler);
		}
		if (!registered) {
			// Finishing with registered false means onDestroy does not try to detach.
			finish();
		}
		DefaultActionHandler.trackAntivirusUpdate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled: any result other than cancelled starts a new check and
		// attaches the handler again, without changing registered.
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_CANCELED) {
				KMSApplication kmsAppl = (KMSApplication)getApplication();

				// registered handler for update process 
				kmsAppl.startUpdateCheck(true, null, false);
				kmsAppl.attachUpdateHandler(handler);
			} else {
				// A cancelled result shows completion as a failure, with the bases info hidden.
				showCompletion(false);
			}
		}
	}
	
	private void showCompletion(boolean success) {
		((ImageView)findViewById(R.id.ImageView01)).setImageResource(R.drawable.ico_update_complete_30);
		completeLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		// The title reads complete only if downloading was cleared before this call.
		updateTitle();
		if (success) {
			updateBasesInfo();
		} else {
			basesInfoLayout.setVisibility(View.INVISIBLE);
		}
		actionButton.setText(R.string.str_updater_progress_close_btn);
	}
	
	private void updateTitle() {
		titleView.setText(downloading ? R.string.str_updater_progress_downloading_title
				: R.string.str_updater_progress_complete_title);
	}
	
	private void updateBasesInfo() {
		TimeStamp basesInfo = BasesStorage.getInstance().getBasesInfo();
		// Date, time and size are shown only when isPriority is true; otherwise both fields say
		// there are no bases.
		if (basesInfo.isPriority() ) {
			basesDateView.setText(DateUtils.formatDateTime(this, basesInfo.getMillis(),
			        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
			
			
			// formatFileSize turns the byte count into a readable size with units.
			basesSizeView.setText(Formatter.formatFileSize(getApplicationContext(), basesInfo.getSize()));
		} else {
			basesDateView.setText(R.string.str_no_bases);
			basesSizeView.setText(R.string.str_no_bases);
		}
	}

	@Override
	protected void onDestroy() {
		if (registered) {
			((KMSApplication)getApplication()).detachUpdateHandler(handler);
			registered = false;
		}
		super.onDestroy();
	}

    @Override
	protected final int getHelpId() {
		return 0;
	}
			
    @Override
	public void onClick(View v) {
		if (v == actionButton) {
			// Cancels only while downloading; after completion the button just closes.
			if (downloading) {
				((KMSApplication)getApplication()).cancelUpdate();
			}
			// Detaching here and clearing registered stops onDestroy from detaching a second time.
			if (registered) {
				((KMSApplication)getApplication()).detachUpdateHandler(handler);
				registered = false;
			}
			finish();
		}
	}			
	public static TextView getResultView (UpdateActivity that) {
		return that.resultView;
	}

	public static boolean setNotDownloading (UpdateActivity that, boolean i) {
		// Always stores false; the change shows only when the title or completion is refreshed.
		that.downloading = false;
		return that.downloading;
	}

	public static void showCompletionFor (UpdateActivity that, boolean success) {
		that.showCompletion(success);
	}

	public static TextView getServerView (UpdateActivity that) {
		return that.serverView;
	}

	public static ProgressBar getProgressBar (UpdateActivity that) {
		return that.progressBar;
	}

}
