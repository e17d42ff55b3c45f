/*
 * Collects an activation code in a dialog-styled form and returns it to the caller inside the same
 * intent the screen was started with. The incoming intent can prefill the code, supply a current
 * code, and flag that an earlier attempt failed. ActivationCodeFields builds the field views,
 * reads codes back, fills them from clipboard text and handles their key presses, with this
 * activity acting as the menu and key listener. A non-empty code finishes with RESULT_OK, and
 * cancel finishes with RESULT_CANCELED.
 */
package com.evvania.activation.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.ActivationCodeFields;
import unnamed.ActivationCodeViews;
import unnamed.CurrentCodeToggleListener;

public class EnterCodeActivity extends KMSBaseActivity implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnKeyListener {
    private ActivationCodeViews codeForm;

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.enter_activation_code_kts, 0);
        Intent incomingIntent = getIntent();
        String prefillCode = incomingIntent.getStringExtra("activationCode");
        String currentCode = incomingIntent.getStringExtra("currentActivationCode");
        boolean codeFailed = incomingIntent.getBooleanExtra("codeFailed", false);
        // After a failed attempt, the heading is recolored, enlarged and replaced by the
        // incorrect-code message before the user types again.
        if (codeFailed) {
            TextView titleView = (TextView) findViewById(R.id.TextView02);
            titleView.setTextColor(-32640);
            titleView.setTextSize(17);
            titleView.setText(R.string.str_activation_incorrect_code);
        }
        // The activity is passed twice, as menu-item listener and as key listener, so that paste
        // and key events from the fields arrive at onMenuItemClick and onKey.
        codeForm = ActivationCodeFields.createCodeFields(getWindow().getDecorView(), this, this, prefillCode, currentCode);
        findViewById(R.id.Button01).setOnClickListener(this);
        findViewById(R.id.Button02).setOnClickListener(this);
        codeForm.enterCurrentCodeBox.setOnCheckedChangeListener(new CurrentCodeToggleListener(this));
    }

    private void submitCode() {
        String enteredCode = ActivationCodeFields.readCode(codeForm.codeFields);
        // An empty code keeps the dialog open and shows the incorrect-code message instead of
        // returning.
        if (enteredCode.length() > 0) {
            // The incoming intent is reused as the result, so extras the caller sent come back
            // with it and "activationCode" is overwritten.
            Intent intent = getIntent();
            intent.putExtra("activationCode", enteredCode);
            // The current code is read and sent only when the checkbox is ticked. Otherwise any
            // "currentActivationCode" extra from the incoming intent stays in the result
            // unchanged.
            boolean enterCurrent = ((CheckBox) findViewById(R.id.enterCurrentCode)).isChecked();
            if (enterCurrent) {
                String currentUnpacked = ActivationCodeFields.readCode(codeForm.currentCodeFields);
                intent.putExtra("currentActivationCode", currentUnpacked);
            }
            setResult(-1, intent);
            finish();
        } else {
            TextView err = (TextView) findViewById(R.id.TextView02);
            err.setTextColor(-32640);
            err.setText(R.string.str_activation_incorrect_code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button01:
                submitCode();
                break;
            case R.id.Button02:
                setResult(0);
                finish();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clipText = clipboardManager.getText();
        if (clipText != null) {
            // Dashes are stripped first, so pasted text such as "AB-CD" reaches the fields as
            // "ABCD". Empty clipboard content (null) is ignored.
            ActivationCodeFields.fillCodeFields(codeForm.codeFields, clipText.toString().replace("-", ""));
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The helper's return value tells the framework whether the key event was consumed.
        return ActivationCodeFields.onCodeKeyDown(codeForm.codeFields, (EditText) v, keyCode, event);
    }
}
