/*
 * Shows a rate-us prompt with a rate button, a close button and a checkbox. Any button click
 * writes settings slot 8, saves it and applies remote settings, then opens the store listing if
 * rate was pressed, and always finishes. The checkbox only relabels the close button, but its
 * state decides in onClick whether closing postpones the prompt. onStop finishes the activity, so
 * it does not stay in the back stack.
 */
package com.evvania.rateus.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import unnamed.RateSettings;
import unnamed.SettingsRegistry;

public class KMSRateUsActivity extends KMSBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private Button rateNowButton;
    private Button closeButton;
    private CheckBox dontShowCheckBox;
    
    @Override
    protected final int getHelpId()
    {
        return 0;
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        // Leaving the screen ends the prompt, so it is not shown again on return.
        if (!isFinishing()) {
            finish();
        }
    }
    
    @Override
    public final boolean isAvailable()
    {
        // Always returns false.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.rate_us, 0);

        WindowManager.LayoutParams wp = getWindow().getAttributes();
        // Narrows the window to its content so it shows as a small box.
        wp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wp);
        
        rateNowButton = (Button)findViewById(R.id.rate_now_button);
        rateNowButton.setOnClickListener(this);

        closeButton = (Button)findViewById(R.id.rate_close_button);
        closeButton.setOnClickListener(this);
        
        dontShowCheckBox = (CheckBox)findViewById(R.id.checkBox1);
        dontShowCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v)
    {
        RateSettings rate = (RateSettings) SettingsRegistry.getInstance().getSettings(8);
        // Close without the checkbox postpones: 864000000 ms is 864000 s, ten days after now, and
        // value 4 becomes 2. Rating, or closing with the checkbox set, sets value 4 to 0.
        if (v == closeButton && !dontShowCheckBox.isChecked()) {
            rate.setValue(0, System.currentTimeMillis() + 864000000L);
            rate.setValue(4, 2);
        } else {
            rate.setValue(4, 0);
        }

        // Update settings
        rate.setValue(1, false);
        // These resets apply on every click path before saving.
        rate.setValue(2, 0);
        rate.setValue(3, 0);
        rate.save();
        KMSApplication.applyRemoteSetting();

        if (v == rateNowButton) {
            // The market scheme opens the store app; without one startActivity throws, and the
            // catch opens the web listing, which is itself unguarded.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());     
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);     
            try {
                startActivity(myAppLinkToMarket);
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName())));
            }
        }
        
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == dontShowCheckBox) {
            // The close button label follows the checkbox, showing the close text when checked and
            // the later text otherwise.
            if (isChecked) 
                closeButton.setText(R.string.str_rate_close_button);
            else 
                closeButton.setText(R.string.str_rate_later_button);
        }        
    }
    
}
