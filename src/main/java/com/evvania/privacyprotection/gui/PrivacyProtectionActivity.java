/*
 * Shows which way the mode will switch and then asks the application's protectionManager to flip
 * the mode read from settings slot 4. If the Application is not yet available at creation, a
 * PrivacyUpdateRunnable is posted on modeHandler to retry one second later through refresh, and
 * toggleMode finishes the activity if it is still missing. Progress comes back through
 * onStateChanged, which forwards it to modeHandler as a message.
 */
package com.evvania.privacyprotection.gui;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import unnamed.ModeSettings;
import unnamed.PrivacyUpdateRunnable;
import unnamed.PrivacyResultHandler;
import unnamed.SettingsRegistry;
import unnamed.StateListener2;

public class PrivacyProtectionActivity extends KMSBaseActivity implements StateListener2 {
	private PrivacyResultHandler modeHandler = new PrivacyResultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // A window feature must be requested before any content is set, so this comes before
		 // setLayoutWithFeatures.
		 getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		 setLayoutWithFeatures(R.layout.pp_switchmode, 0);
		 ModeSettings mode = 
				 (ModeSettings)SettingsRegistry.getInstance().getSettings(4);		 
		 TextView text = (TextView)findViewById(R.id.TextView01);
		 if(mode.isCurrentMode()){
			 text.setText(R.string.str_pp_toggle_mode_tonormal);
		 }else{
			 text.setText(R.string.str_pp_toggle_mode_tohidden);
		 }
		 
         Application application = this.getApplication();
		 if(application == null){
            // A single retry after 1000 ms; refresh runs toggleMode again.
            modeHandler.postDelayed(new PrivacyUpdateRunnable(this), 1000);
		 } else {
             this.toggleMode();
		 }
	}

    private void toggleMode(){
		ModeSettings mode = 
				 (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		Application application = this.getApplication();
		if(application == null){
			finish();
			return;
		}

        ((KMSApplication)application).protectionManager.enqueueRequest(!mode.isCurrentMode(), this, null);
	}

	/**
	 * The delayed retry of the mode switch, posted when the application was not yet there.
	 */
	public static void refresh(PrivacyProtectionActivity activity){
		activity.toggleMode();
	}


	@Override
	protected final int getHelpId() {
		return 0;
	}

	@Override
	public final void onStateChanged(boolean done) {
		// The boolean becomes 1 or 0 and travels as the message object under message code 1, so
		// the handling runs on the handler's thread.
		int value = 0;
		if(done){
			value = 1;
		}
		
		Message m = modeHandler.obtainMessage(1, value);
		modeHandler.sendMessage(m);
	}

}
