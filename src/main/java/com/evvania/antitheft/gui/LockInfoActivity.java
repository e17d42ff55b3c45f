/*
 * Plain Activity, not based on KMSBaseActivity, that shows a dialog with a title, info text and
 * button label taken from three intent extras. Any missing extra is shown as "". onCreate sizes
 * the window to the smaller of 300 dp and the shorter display side. Any click finishes it.
 */
package com.evvania.antitheft.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

public class LockInfoActivity extends Activity implements View.OnClickListener {

    public void onCreate( Bundle savedInstanceState ) {
        setTheme( R.style.KTSDialog );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.kts_info_screen_layout );

        // FLAG_TRANSLUCENT_NAVIGATION
        getWindow().clearFlags( 134217728 );

        // Cap in dp. applyDimension converts it to pixels: for example, 300 dp at density 2.0
        // gives 600 px.
        final int maxWidth = 300;
        android.view.Display display = getWindowManager().getDefaultDisplay();
        int width = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, maxWidth, getResources().getDisplayMetrics() );

        TextView title = (TextView) findViewById( R.id.titleText );

        TextView infoText = (TextView) findViewById( R.id.infoText );
        Button okButton = (Button) findViewById( R.id.btnOk );

        String infoTitle = getIntent().getStringExtra( LockInfoActivity.INFO_TITLE_TAG );
        String info = getIntent().getStringExtra( LockInfoActivity.INFO_TAG );
        String okStr = getIntent().getStringExtra( LockInfoActivity.INFO_OK_TAG );

        // Set dialog size:
        int smallest = Math.min( display.getWidth(), display.getHeight() );
        ViewGroup.LayoutParams params = getWindow().getAttributes();

        // Example: a 480x800 px display has smallest 480, which is below 600 px, so the width
        // becomes 480. A 1080x1920 display at density 2.0 gets 600.
        if ( smallest > width ) {
            params.width = width;
        }
        else {
            params.width = smallest;
        }

        getWindow().setAttributes( (android.view.WindowManager.LayoutParams) params );

        title.setText( infoTitle == null ? "" : infoTitle );
        infoText.setText( info == null ? "" : info );
        okButton.setText( okStr == null ? "" : okStr );
        okButton.setOnClickListener( this );

    }

    public static final String INFO_TITLE_TAG = "com.dorrarex.kts.LockInfoActivity.title";
    public static final String INFO_TAG       = "com.dorrarex.kts.LockInfoActivity.info";
    public static final String INFO_OK_TAG    = "com.dorrarex.kts.LockInfoActivity.ok";

    /**
     * Only okButton has this listener, so that button closes the dialog.
     */
    public void onClick( View v ) {
        this.finish();
    }
}
