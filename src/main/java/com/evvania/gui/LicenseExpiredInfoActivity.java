package com.evvania.gui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

import unnamed.LicenseExpiredActionListener;
import unnamed.LicenseExpiredCloseListener;

/**
 * Tells the user that the licence does not allow the function they asked for (it has expired),
 * and offers to activate a licence or to close.
 */
public class LicenseExpiredInfoActivity extends KMSBaseActivity {

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText(R.string.str_main_screen_license_expired_text);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

        Button activate = new Button(this);
        activate.setText(R.string.str_activate_button);
        activate.setOnClickListener(new LicenseExpiredActionListener(this));
        buttons.addView(activate, weight);

        Button close = new Button(this);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(new LicenseExpiredCloseListener(this));
        buttons.addView(close, new LinearLayout.LayoutParams(weight));

        layout.addView(buttons);
        setContentView(layout);
    }
}
