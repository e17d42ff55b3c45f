/*
 * Walks the user through uninstall preparation in two steps kept in flowState. In step 1 the first
 * button either asks for the app's code through KMSEnterCodeActivity or, when no code is set, goes
 * straight to showDisablePrompt. Step 2 is reached only on SDK 8 or later while device admin is
 * active, and there the first button removes admin rights. finishUninstall then either opens
 * PrivacyProtectionActivity, whose result returns to onActivityResult and calls finishUninstall
 * again, or tracks the uninstall and pauses the daemon. The second button and Back both clear the
 * SDK flag and leave.
 */
package com.evvania.selfprotection.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

import unnamed.DeviceAdminChecker;
import unnamed.StringUtils;
import unnamed.AppUtils;
import unnamed.GeneralSettings;
import unnamed.ModeSettings;
import unnamed.SettingsRegistry;

public class UninstallActivity extends KMSBaseActivity implements View.OnClickListener {
	
	/**
	 * Moves from 1 to 2 only in showDisablePrompt and never back for this instance.
	 */
	private int flowState = 1; // 1 - start; 2 - disable admin
	/**
	 * Passed to sendCommand on cancel and on finish; when missing or blank, nothing is sent.
	 */
	private String blockedApp;
	/**
	 * Chooses how goBack leaves and whether finishUninstall clears the SDK flag.
	 */
	private boolean launchedFromAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int layoutId = R.layout.uninstall_kts;
        
        setLayoutWithFeatures(layoutId, 0);

        // Setup button click handlers
        Button buttonClickListener;
        
        buttonClickListener = (Button)findViewById(R.id.Button02);
        buttonClickListener.setOnClickListener(this);
        
        buttonClickListener = (Button)findViewById(R.id.Button01);
        buttonClickListener.setOnClickListener(this);
        
        blockedApp = getIntent().getStringExtra("com.evvania.uninstall.blockedapp");
        launchedFromAd = getIntent().getBooleanExtra("com.evvania.UninstallActivity.launchedFromAd", false);
    }
    
    private void goBack() {
    	// From an ad launch the screen just finishes back to its caller; otherwise it goes to the
    	// home screen.
    	if (launchedFromAd) {
    		finish();
    	} else {
	        AppUtils.goHome(this);
    	}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// allow daemon to take control over AC
			KMSApplication.setSdkFlag(false);
			goBack();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
	}
    
    @Override
	public final boolean isAvailable() {
		return false;
	}

    @Override
	protected final int getHelpId() {
		return 0;
	}    
    
    @Override
	protected void onRestart() {
		super.onRestart();
		// catch deactivate device admin and display message
		if (flowState == 1 && KMSApplication.isSdkFlag()) {
			showDisablePrompt();
		}
	}

    @Override
	public void onClick(View v) {

		if (v.getId() == R.id.Button01) {
			if (flowState == 1) {
				GeneralSettings ks = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
				String p  = ks.getPasswordHash();
				String ap = ks.getPasswordString();
				
				// A code counts as set if either the hash or the plain string is non-blank; only
				// when both are blank is the confirmation skipped.
				if (StringUtils.isBlank(p) && StringUtils.isBlank(ap)) {
					showDisablePrompt();
				} else {
	// show confirmation password dialog
					Intent i = new Intent(this, KMSEnterCodeActivity.class);
					i.putExtra("com.evvania.gui.entercodemode", 3);
					i.putExtra("com.evvania.gui.codeexpiration", false);
					i.putExtra("com.evvania.gui.unblockuninstall", true);
					i.putExtra("com.evvania.gui.entercodenonext", true);
				
					// EXCLUDE_FROM_RECENTS, MULTIPLE_TASK and NEW_TASK open the code screen in a
					// task of its own that is kept out of recents.
					i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			} else {
				// Step 2: admin rights are removed before finishing, and the removal happens here,
				// not in the prompt.
				DeviceAdminChecker.removeAdmin(getApplicationContext());
				finishUninstall();
			}
		} else if (v.getId() == R.id.Button02) {
			KMSApplication kmsApplication = (KMSApplication)getApplication();
			// restore sdk flag here in case user stops the process
			KMSApplication.setSdkFlag(false);
			
			if (!StringUtils.isBlank(blockedApp)) {
				kmsApplication.sendCommand(blockedApp);
			}
			goBack();
		}

	}
	
	private void showDisablePrompt() {
		
		// The device admin API starts at SDK 8, so older systems, and devices where admin is
		// already inactive, finish at once; otherwise the same screen is relabeled instead of a
		// new one being opened.
		if (AppUtils.isSdkAtLeast8()) {
			if (DeviceAdminChecker.isAdminActive(getApplicationContext())) {
			    TextView uninstallText = (TextView)findViewById(R.id.infoText);
			    uninstallText.setText(R.string.str_kts_disable_deviceadmin_text);
		
			    Button buttonClickListener;
				buttonClickListener = (Button)findViewById(R.id.Button01);
		        buttonClickListener.setText(R.string.str_disable_deviceadmin_continue);
		
		        buttonClickListener = (Button)findViewById(R.id.Button02);
		        buttonClickListener.setText(R.string.str_disable_deviceadmin_cancel);
		        flowState = 2;
			} else {
				finishUninstall();
			}
		} else {
			finishUninstall(); // for sdk < 8
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the privacy protection result is handled, and it is handled whatever its result
    	// code.
    	if (requestCode == 100) {
			finishUninstall();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	private boolean startPrivacyProtection(){
		// Returns true when it launched the privacy screen, so finishUninstall stops and waits for
		// onActivityResult.
		if(((ModeSettings)SettingsRegistry.getInstance().getSettings(4)).isCurrentMode()){
			startActivityForResult(new Intent(this, PrivacyProtectionActivity.class),100);
			return true;
		}
		else
			return false;
	}
	
	private void finishUninstall() {
		if (!startPrivacyProtection()) {
			DefaultActionHandler.trackUninstall();
			
			KMSApplication kmsApplication = (KMSApplication)getApplication();
			if (!StringUtils.isBlank(blockedApp)) {
				kmsApplication.sendCommand(blockedApp);
			}
			// An ad launch leaves the SDK flag set.
			if (!launchedFromAd) { 
				KMSApplication.setSdkFlag(false);
			}
			kmsApplication.setDaemonPaused(true);
			
			ContactsBlocker.syncContacts(this);
		}
	}
}
