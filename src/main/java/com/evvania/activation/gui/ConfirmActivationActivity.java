/*
 * Shows a dialog-styled confirmation screen and reports the user's choice to the caller as an
 * activity result. The integer "activationType" extra selects the title, message and
 * confirm-button label. Confirm finishes with RESULT_OK (-1), and any other click finishes with
 * RESULT_CANCELED (0).
 */
package com.evvania.activation.gui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

public class ConfirmActivationActivity extends KMSBaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in effect when the window and its
        // views are built.
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.kts_activation_confirm, 0);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // -1 is MATCH_PARENT, which stretches the dialog to the full screen width. The change only
        // takes effect once the attributes are written back with setAttributes.
        localLayoutParams.width = -1;
        getWindow().setAttributes(localLayoutParams);
        TextView title = (TextView) findViewById(R.id.title1);
        TextView message = (TextView) findViewById(R.id.TextView02);
        confirmButton = (Button) findViewById(R.id.Button01);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.Button02);
        cancelButton.setOnClickListener(this);
        // Type 0 gives the trial-activation texts and type 1 the buy-online texts. A missing extra
        // yields -1, which, like any other value, keeps the layout's default texts.
        switch (getIntent().getIntExtra("activationType", -1)) {
            case 0:
                title.setText(R.string.str_activate_trial_period_title);
                message.setText(R.string.str_activate_trial_period_text);
                confirmButton.setText(R.string.str_activate_button);
                return;
            case 1:
                title.setText(R.string.str_buy_online_title);
                message.setText(R.string.str_buy_online_text);
                confirmButton.setText(R.string.str_activation_goto_button);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than the confirm button counts as cancel; only the cancel button is
        // registered besides it.
        if (view == confirmButton) {
            setResult(-1);
            finish();
        } else {
            setResult(0);
            finish();
        }
    }
}
