/*
 * Base for list screens that pairs the same window setup with licence observation. onCreate caches
 * the application's LicenseService. onResume lets the application check the activity, finishing it
 * if the check returns true, and registers the screen as an observer for its subscription type;
 * onPause unregisters it. Only PPContactsActivity has a type (16); every other screen gets -1 and
 * skips both steps. Licence changes are forwarded to the UI thread as a ListRefreshRunnable.
 */
package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.apps.analytics.easytracking.TrackedListActivity;
import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.privacyprotection.gui.PPContactsActivity;

import unnamed.Availability;
import unnamed.HelpButtonHelper;
import unnamed.ListRefreshRunnable;
import unnamed.LicenseData;
import unnamed.LicenseObserver;
import unnamed.LicenseService;

public abstract class KMSBaseListActivity extends TrackedListActivity implements LicenseObserver,  Availability {

    protected LicenseService subscriptionManager;
    
    private int mListState = 0;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        KMSApplication application = (KMSApplication) getApplication();
        subscriptionManager = application.getLicenseSettings();
    }

    /**
     * 设置Activity Layout， 是否拖底
     */
    protected final void setLayoutWithFeatures(int layoutResId, int bkgViewResId) {
        Window wnd = getWindow();
        wnd.requestFeature(Window.FEATURE_NO_TITLE);
        wnd.setFormat(PixelFormat.RGBA_8888);
        wnd.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        setContentView(layoutResId);
        
        if(bkgViewResId!=0) {
            Drawable background = findViewById(bkgViewResId).getBackground();
            background.setDither(true);
        }
        
        applyMenuTheme();
        
        // Only the menu resource decides here, not the help id: the flag is cleared for the
        // default kms_menu and kept for subclasses that override getMenuResId.
        if (this.getMenuResId() == R.menu.kms_menu) {
            getWindow().clearFlags(134217728);
        }
    }
    
    @Override
    protected void onPause() {
        if (isAvailable()) {
            ((KMSApplication) getApplication()).onActivityPaused();
        }
        super.onPause();
        // Each pause removes the observer that the matching resume added, so registrations stay
        // balanced.
        int subscriptionType = getSubscriptionType();
        if (subscriptionType != -1) {
            subscriptionManager.unregisterObserver(subscriptionType);
        }
    }

    @Override
    public final void onLicenseChanged(LicenseData data) {
        // runOnUiThread runs the refresh at once when called on the UI thread and posts it when
        // called from any other thread.
        runOnUiThread(new ListRefreshRunnable(this, data));
    }
    
    public void onSettingsChanged() {
    }

    private int getSubscriptionType() {
        int subscriptionType;
        if (this instanceof PPContactsActivity) {
            subscriptionType = 16;
        } else {
            subscriptionType = -1;
        }
        return subscriptionType;
    }

    @Override
    protected void onResume() {
        if (((KMSApplication) getApplication()).checkActivity(this, this)) {
            // finish() does not end this method. super.onResume and the observer registration
            // still run, and the later onPause unregisters again.
            finish();
        }
        super.onResume();
        
        int subscriptionType = getSubscriptionType();
        if (subscriptionType != -1) {
            if (!subscriptionManager.registerObserver(this, subscriptionType)) {
                // A failed registration is only logged; the screen then gets no licence updates
                // until it resumes again.
                KMSLog.log("Failed to subscribe");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when a help id exists, and the return value says whether a
        // menu is shown.
        boolean result = this.getHelpId() != 0;
        if (result) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(getMenuResId(), menu);
        }
        return result;
    }
    
    /**
     * Subclasses may return another menu, which also decides whether setLayoutWithFeatures clears
     * the window flag.
     */
    protected int getMenuResId() {
        return R.menu.kms_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case R.id.itemHelp :
                Intent intent = new Intent(this, KMSHelpActivity.class);
                intent.putExtra("com.evvania.gui.helpid", getHelpId());
                startActivity(intent);
                break;
            default : result = false;
        }
        return result;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 243 : {
            synchronized (this) {
            }
            break;
        }
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
    
    private void applyMenuTheme() {
        HelpButtonHelper.showHelpButton(this, getHelpId());
    }
    
    protected abstract int getHelpId();
}
