/*
 * Tells the user that a network connection is needed, in a dialog-styled screen whose message can
 * be replaced by the "com_evvania_connection_error_str" extra. Cancel finishes with
 * RESULT_CANCELED. Settings opens the system wireless settings for a result, and when that screen
 * returns, this one finishes with RESULT_OK.
 */
package com.evvania.activation.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.StringUtils;

public class InternetConnectionRequiredActivity extends KMSBaseActivity implements View.OnClickListener {
    private Button cancelButton;
    private Button settingsButton;

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.kts_internet_connection_required, 0);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // The width is the shorter screen side minus 10 pixels, so the dialog fits in either
        // orientation; a 720×1280 display gives 710.
        localLayoutParams.width = (Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight()) - 10);
        getWindow().setAttributes(localLayoutParams);
        String s = getIntent().getStringExtra("com_evvania_connection_error_str");
        // A missing or blank extra keeps the layout's default message.
        if (!StringUtils.isBlank(s)) {
            ((TextView) findViewById(R.id.TextView02)).setText(s);
        }
        cancelButton = ((Button) findViewById(R.id.Button02));
        cancelButton.setOnClickListener(this);
        settingsButton = ((Button) findViewById(R.id.Button01));
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            setResult(0);
            finish();
        } else if (view == settingsButton) {
            // Started for a result so that onActivityResult runs when the user comes back from the
            // settings screen.
            startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are ignored: any return from the settings screen
        // counts as success.
        setResult(-1);
        finish();
    }
}
