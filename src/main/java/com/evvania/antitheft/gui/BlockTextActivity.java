/*
 * Dialog screen that edits the stored lock message. onCreate widens the window to the screen
 * width, loads settings group 2 from the registry and fills the text field from its entry 2.
 * onClick writes the edited text back and saves it on confirm, or closes without saving on cancel.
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

public class BlockTextActivity extends KMSBaseActivity implements View.OnClickListener {

    private Button   cancelButton;
    private Button   confirmButton;
    private TextView blockTextView;

    /**
     * Fetched once in onCreate and reused by onClick, so confirm writes into the same settings
     * object the text was read from.
     */
    private AntiTheftSettings2 settings;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setLayoutWithFeatures( R.layout.block_text, 0 );
        ViewGroup.LayoutParams params = getWindow().getAttributes();

        // Dialog width will fill the screen.
        params.width = ViewGroup.LayoutParams.FILL_PARENT;

        // The changed width has to be passed back through setAttributes before the window applies
        // it.
        getWindow().setAttributes( (android.view.WindowManager.LayoutParams) params );

        settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings( 2 );

        confirmButton = (Button) findViewById( R.id.Button01 );

        confirmButton.setOnClickListener( this );

        cancelButton = (Button) findViewById( R.id.Button02 );

        cancelButton.setOnClickListener( this );

        blockTextView = (TextView) findViewById( R.id.block_text );
        // setting 2 holds the lock message text
        blockTextView.setText( (CharSequence) settings.getValue( 2 ) );
    }

    public void onClick( View v ) {
        if ( v == confirmButton ) {
            // The text is set and saved before finish closes the screen. Cancel leaves the stored
            // text as it was.
            settings.setValue( 2, blockTextView.getText().toString() );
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
