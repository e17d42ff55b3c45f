/*
 * Shows the about screen as a dialog-themed activity. It fills in the app version from the package
 * manager and closes when the close button is pressed. When dialog id 0 is requested, it builds a
 * dialog that renders the bundled external_code.html asset as styled text.
 */
package com.evvania.additional.gui;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.AboutDialogListener;
import unnamed.AppUtils;
import unnamed.DialogBuilder;
import unnamed.DismissDialogListener;

public class AboutActivity extends KMSBaseActivity implements View.OnClickListener {
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before the layout is inflated, or the
        // dialog style would not apply to the views.
        setTheme(R.style.KTSDialog);
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.about_kts, 0);

        closeButton = (Button) findViewById(R.id.Button01);
        closeButton.setOnClickListener(this);
        findViewById(R.id.ShowExternalCodeButton).setOnClickListener(new AboutDialogListener(this));

        TextView appVersionTextView = (TextView) findViewById(R.id.version);
        try {
            String packageName = getApplicationContext().getPackageName();
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
            // The installed versionName is inserted into the localized format string. If the
            // string is "Version %s" and versionName is "1.2", the text becomes "Version 1.2".
            String appVersionString = String.format(getString(R.string.str_app_version), packageInfo.versionName);
            appVersionTextView.setText(appVersionString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Id 0 is the only dialog this activity builds; any other id returns null.
        case 0:
            return new DialogBuilder(this).setTitle(R.string.str_external_code_title).setMessageText(
                    Html.fromHtml(AppUtils.readAssetAsString("external_code.html", this))).setPositiveButton(
                    R.string.str_external_code_button, new DismissDialogListener(this)).create();
        default:
            return null;
        }
    }

    @Override
    protected final int getHelpId() {
        return 0;
    }
}
