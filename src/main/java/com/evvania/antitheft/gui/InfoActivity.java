/*
 * Dialog that shows a title and a message passed as intent extras, and closes through
 * InfoCloseListener on its single button.
 */
package com.evvania.antitheft.gui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.InfoCloseListener;

public class InfoActivity extends KMSBaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The theme is set before super.onCreate so the dialog style is in place when the window
        // is created.
        setTheme( R.style.KTSDialog );
        super.onCreate( savedInstanceState );

        setLayoutWithFeatures( R.layout.kts_info_activity, 0 );

        final Bundle extras = getIntent().getExtras();
        if ( extras != null ) {
            String title = extras.getString( "com.evvania.antitheft.info.title" );
            // An empty title becomes "title" and an empty text becomes "message". A missing extra
            // stays null and is passed to setText unchanged.
            if ( ( title != null ) && ( title.length() == 0 ) ) {
                title = "title";
            }

            String text = extras.getString( "com.evvania.antitheft.info.text" );
            if ( ( text != null ) && ( text.length() == 0 ) ) {
                text = "message";
            }

            final TextView caption = (TextView) findViewById( R.id.title );
            // Each view is filled only if the layout contains it. Without extras, both views keep
            // their layout text.
            if ( caption != null ) {
                caption.setText( title );
            }

            final TextView info = (TextView) findViewById( R.id.message );
            if ( info != null ) {
                info.setText( text );
            }
        }

        ( (Button) findViewById( R.id.Button01 ) ).setOnClickListener( new InfoCloseListener( this ) );
    }

    @Override
    protected final int getHelpId() {
        return (0);
    }

    @Override
    public final boolean isAvailable() {
        return (false);
    }

}
