package com.dorrarex.kts.gui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.TrackedFragmentActivity;
import com.dorrarex.kts.R;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;

import unnamed.Availability;

/**
 * Base for the fragment screens (wizard, settings): the FragmentActivity twin of
 * com.evvania.gui.KMSBaseActivity. It reports its visibility to the application, which brings
 * back the password screen after the auto-lock timeout, and offers the help menu when the screen
 * has a help page.
 */
public abstract class KMSBaseFragmentActivity extends TrackedFragmentActivity implements Availability {

    /** The raw help page of the screen; 0 means none, and then no help menu is shown. */
    protected int getHelpId() {
        return 0;
    }

    @Override
    protected void onResume() {
        ((KMSApplication) getApplication()).handleActivityVisibility(this, this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only available activities report the pause to the application.
        if (isAvailable()) {
            ((KMSApplication) getApplication()).onActivityPaused();
        }
        super.onPause();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = getHelpId() != 0;
        if (result) {
            getMenuInflater().inflate(R.menu.kms_menu, menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.itemHelp:
                Intent intent = new Intent(this, KMSHelpActivity.class);
                intent.putExtra("com.evvania.gui.helpid", getHelpId());
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
