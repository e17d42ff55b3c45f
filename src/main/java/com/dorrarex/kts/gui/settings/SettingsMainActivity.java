/*
 * Host activity for the settings screen. onCreate removes the title bar, loads the settings
 * layout, wires the main-window and renew-license buttons and reads the starting group number from
 * the launching intent. It then sizes the group panel, and repeats that sizing on each
 * configuration change. Actions go through a MainActionHandler, and regaining window focus
 * refreshes the license status shown in the window.
 */
package com.dorrarex.kts.gui.settings;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import unnamed.LicenseStatusBinder;
import unnamed.MainActionHandler;

public class SettingsMainActivity extends BaseSettingsActivity implements View.OnClickListener
{
    private DefaultActionHandler actionHandler;
    private int groupNumber;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        actionHandler = new MainActionHandler(this);
        Window window = getWindow();
        // Window features have to be requested before setContentView, which is why this comes
        // before the layout is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(R.layout.kts_settings_fragment_layout);
        initButtons();
        // The value defaults to 0 when the extra is missing; SettingsGroupsFragment reads it
        // through getGroupNumber when it has no saved choice.
        groupNumber = getIntent().getIntExtra("com.dorrarex.kts.gui.settings.number", 0);
        adjustPanelWidths();
    }

    private void initButtons()
    {
        Button mainWindowBtn = (Button) findViewById(R.id.mainWindowBtn);
        // The renew button is looked up inside the license status layout, not through the whole
        // window.
        Button renewLicenseButton = (Button) ((ViewGroup) ((ViewGroup) findViewById(R.id.licenseStatusLayout)))
                .findViewById(R.id.btnRenewLicense);

        mainWindowBtn.setOnClickListener(this);
        renewLicenseButton.setOnClickListener(this);
    }

    public void onWindowFocusChanged(boolean z)
    {
        if (z)
        {
            // The license status is redrawn only when focus is gained, not when it is lost.
            LicenseStatusBinder.refreshLicenseStatus(this, this.getWindow().getDecorView(), ((KMSApplication) this.getApplication()).getLicenseSettings().getLicenseStatus());
        }

        super.onWindowFocusChanged(z);
    }

    public final int getGroupNumber()
    {
        return groupNumber;
    }

    public final void runAction(DefaultActionHandler.Action action)
    {
        actionHandler.dispatchAction(action);
    }

    private void adjustPanelWidths()
    {
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams titlesLayoutParams = findViewById(R.id.titles).getLayoutParams();
        View imageArrowUp = findViewById(R.id.imageArrowUp);
        View imageArrowDown = findViewById(R.id.imageArrowDown);
        RelativeLayout.LayoutParams imgArrowUpLayParams = (RelativeLayout.LayoutParams) imageArrowUp.getLayoutParams();
        RelativeLayout.LayoutParams imgArrowDownLayParams = (RelativeLayout.LayoutParams) imageArrowDown.getLayoutParams();
        if (titlesLayoutParams instanceof RelativeLayout.LayoutParams)
        {
            // The group list and both arrow images take a third of the display width, for example
            // 400 pixels on a 1200-pixel display. This happens only when the list's parameters are
            // RelativeLayout parameters.
            int panelWidth = display.getWidth() / 3;
            ((RelativeLayout.LayoutParams) titlesLayoutParams).width = panelWidth;
            imgArrowUpLayParams.width = panelWidth;
            imgArrowDownLayParams.width = panelWidth;
        }

        TextView currentActivePanelText = (TextView) findViewById(R.id.currentActivePanelText);
        if (currentActivePanelText != null)
        {
            AbsoluteLayout.LayoutParams abs5 = (AbsoluteLayout.LayoutParams) currentActivePanelText.getLayoutParams();
            // The panel title is offset by the same third, so it begins where the group list ends.
            abs5.x = display.getWidth() / 3;
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // The widths are recomputed from the new display size before the framework handles the
        // change.
        adjustPanelWidths();
        super.onConfigurationChanged(newConfig);
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.mainWindowBtn:
            // The main-window button closes the settings screen.
            finish();
            break;

        case R.id.btnRenewLicense:
            actionHandler.dispatchAction(DefaultActionHandler.Action.ACTION_RENEW_LICENSE);
            break;
        }
    }
}
