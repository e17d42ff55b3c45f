/*
 * Dialog screen that edits one phone number in settings group 2, at the index given by the
 * "phoneNumberSetting" intent extra. Confirm stores the text and saves it before closing; cancel
 * closes without saving.
 */
package com.evvania.antitheft.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.AntiTheftSettings2;
import unnamed.SettingsRegistry;

public class PhoneNumberActivity extends KMSBaseActivity implements View.OnClickListener {

    private Button             cancelButton;
    private Button             confirmButton;
    private TextView           phoneNumberView;

    private AntiTheftSettings2 settings;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setLayoutWithFeatures( R.layout.phone_number, 0 );
        ViewGroup.LayoutParams params = getWindow().getAttributes();

        // Dialog width will fill the screen.
        params.width = ViewGroup.LayoutParams.FILL_PARENT;

        getWindow().setAttributes( (android.view.WindowManager.LayoutParams) params );

        settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings( 2 );

        confirmButton = (Button) findViewById( R.id.Button01 );

        confirmButton.setOnClickListener( this );

        cancelButton = (Button) findViewById( R.id.Button02 );

        cancelButton.setOnClickListener( this );

        // A missing extra yields index 0, and that same default is used again in onClick.
        int id = getIntent().getIntExtra( "phoneNumberSetting", 0 );

        phoneNumberView = (TextView) findViewById( R.id.phone_number );
        phoneNumberView.setText( (CharSequence) settings.getValue( id ) );
    }

    public void onClick( View v ) {

        if ( v == confirmButton ) {

            int id = getIntent().getIntExtra( "phoneNumberSetting", 0 );
            // No format check is made: whatever the field holds, including empty text, becomes the
            // stored value.
            settings.setValue( id, phoneNumberView.getText().toString() );
            settings.save();
            finish();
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
