/*
 * Dialog screen that edits one e-mail address in settings group 2. The entry index comes from the
 * "emailSetting" intent extra and is used both to fill the field and to save it. Confirm saves and
 * closes only if AppUtils.isValidEmail accepts the text; otherwise it shows the invalid_email note
 * and stays open. Cancel closes without saving.
 */
package com.evvania.antitheft.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.AppUtils;
import unnamed.AntiTheftSettings2;
import unnamed.SettingsRegistry;

public class EmailActivity extends KMSBaseActivity implements View.OnClickListener {

    private Button             cancelButton;
    private Button             confirmButton;
    private TextView           emailView;

    private AntiTheftSettings2 settings;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setLayoutWithFeatures( R.layout.email, 0 );
        ViewGroup.LayoutParams params = getWindow().getAttributes();

        // Dialog width will fill the screen.
        params.width = ViewGroup.LayoutParams.FILL_PARENT;

        getWindow().setAttributes( (android.view.WindowManager.LayoutParams) params );

        settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings( 2 );

        confirmButton = (Button) findViewById( R.id.Button01 );

        confirmButton.setOnClickListener( this );

        cancelButton = (Button) findViewById( R.id.Button02 );

        cancelButton.setOnClickListener( this );

        // With no extra the index defaults to 0, so the field then shows and edits entry 0.
        int id = getIntent().getIntExtra( "emailSetting", 0 );

        emailView = (TextView) findViewById( R.id.email );
        emailView.setText( (CharSequence) settings.getValue( id ) );
    }

    public void onClick( View v ) {

        if ( v == confirmButton ) {
            if ( AppUtils.isValidEmail( (CharSequence) emailView.getText() ) ) {

                // Hides a note left visible by an earlier failed attempt.
                findViewById( R.id.invalid_email ).setVisibility( View.GONE );

                // Read again from the same intent, which yields the index used in onCreate, so the
                // address is stored under the entry it was loaded from.
                int id = getIntent().getIntExtra( "emailSetting", 0 );
                settings.setValue( id, emailView.getText().toString() );
                settings.save();
                finish();
            }
            else {
                findViewById( R.id.invalid_email ).setVisibility( View.VISIBLE );
            }
        }
        else if ( v == cancelButton ) {
            finish();
        }
    }

    @Override
    protected final int getHelpId() {
        return (0);
    }
}
