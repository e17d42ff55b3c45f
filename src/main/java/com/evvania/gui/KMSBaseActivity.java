/*
 * Base for non-list screens that handles window setup, the options menu and reporting visibility
 * to the application. onCreate fixes the menu state by type: the block menu for
 * KMSEnterCodeActivity and the normal menu otherwise. setLayoutWithFeatures, which subclasses call
 * after that, reads this state. onResume hands the activity to the application, and onPause
 * reports the pause only when isAvailable is true. The Help item opens KMSHelpActivity with
 * getHelpId() as an extra, and dialog 243 is a HintDialog.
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

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import unnamed.Availability;
import unnamed.HelpButtonHelper;
import unnamed.HintDialog;

public abstract class KMSBaseActivity extends TrackedActivity implements Availability {

    private static final int MENU_STATE_NORMAL = 0x1;
    private static final int MENU_STATE_BLOCK = 0x2;
    private static final int MENU_STATE_RECOVER = 0x3;

    protected abstract int getHelpId();
    
    private int mMenuState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof KMSEnterCodeActivity) {
            mMenuState = MENU_STATE_BLOCK;
        } else {
            mMenuState = MENU_STATE_NORMAL;
        }
        super.onCreate(savedInstanceState);
    }
    
    /**
     * 设置Activity Layout， 是否拖底
     */
    public final void setLayoutWithFeatures(int layoutResId, int bkgViewResId) {
        Window wnd = getWindow();
        // requestFeature must come before setContentView; the framework throws otherwise.
        wnd.requestFeature(Window.FEATURE_NO_TITLE);
        wnd.setFormat(PixelFormat.RGBA_8888);
        wnd.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        setContentView(layoutResId);
        // A nonzero bkgViewResId must name a view in the new layout that has a background, or the
        // next line fails with a NullPointerException.
        if(bkgViewResId!=0) {
            Drawable background = findViewById(bkgViewResId).getBackground();
            background.setDither(true);
        }
        applyHelpStyle();
        // The flag is kept only when a non-normal menu is in use and a help id exists. For
        // example, a normal screen always clears it, and a KMSEnterCodeActivity with help id 0
        // clears it too.
        if (this.getMenuResId() == 0 || this.getMenuResId() == R.menu.kms_menu || getHelpId() == 0) {
            getWindow().clearFlags(134217728);
        }
    }
    
    protected final void applyHelpStyle() {
        HelpButtonHelper.showHelpButton(this, getHelpId());
    }
    
    @Override
    protected void onPause() {
        // Subclasses that return false from isAvailable are not reported to the application as
        // paused.
        if (isAvailable()) {
            ((KMSApplication)getApplication()).onActivityPaused();
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        KMSLog.trace("onResume() enter");
        ((KMSApplication)getApplication()).handleActivityVisibility(this, this);
        super.onResume();
        KMSLog.trace("onResume() exit");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
    
    private int getMenuResId() {
        int menuResId = 0;
        switch (mMenuState) {
            case MENU_STATE_NORMAL: menuResId = R.menu.kms_menu; break;
            case MENU_STATE_BLOCK: menuResId = R.menu.kms_menu_block; break;
            case MENU_STATE_RECOVER: menuResId = R.menu.kms_menu_recover; break;
            default: break;
        }
        return menuResId;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuResId = getMenuResId();
        // Nothing is inflated when getHelpId() is 0, yet the method still returns true whenever a
        // menu resource was resolved.
        if ((this.getHelpId() != 0) && (menuResId != 0)) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(menuResId, menu);
        }
        return menuResId != 0;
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
            // Unhandled items return false so the framework keeps dispatching them.
            default : result = false;
        }
        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 243: {
                dialog = new HintDialog(this, R.array.hint_as_settings);
            break;
        }
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

}
