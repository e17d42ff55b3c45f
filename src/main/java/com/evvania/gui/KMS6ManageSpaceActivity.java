/*
 * Shows a dialog-styled notice with the app name substituted twice into a format string, and an OK
 * button handled by a FinishOnClickListener.
 */
package com.evvania.gui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

import unnamed.FinishOnClickListener;

public class KMS6ManageSpaceActivity extends KMSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate creates the window's views.
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        super.setLayoutWithFeatures(R.layout.manage_space_kts, 0);

        TextView tvInfo = (TextView) findViewById(R.id.message);
        String appTitle = getString(R.string.app_name);
        tvInfo.setText(String.format(getString(R.string.str_manage_space_activity_info), appTitle, appTitle));
        
        Button btnOK = (Button) findViewById(R.id.Button01); 
        btnOK.setOnClickListener(new FinishOnClickListener(this));
    }

    /**
     * Returning false makes the base onPause skip the application's pause notification.
     */
    @Override
    public final boolean isAvailable() {
        return false;
    }
    
    @Override
    protected final int getHelpId() {
        return 0;
    }

}
