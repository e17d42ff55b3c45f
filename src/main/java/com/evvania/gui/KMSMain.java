package com.evvania.gui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import unnamed.ActivityPresenter;
import unnamed.PresenterFactory;

/**
 * The main window. Its content and behaviour are the presenter's (MainMenuScreen), which sets the
 * layout itself through setLayoutWithFeatures; this activity only forwards its lifecycle, dialogs,
 * menu, touch events and activity results to it.
 */
public class KMSMain extends KMSBaseActivity {

    private ActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here: the presenter requests the window features before its own.
        presenter = PresenterFactory.createPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPageShow();
    }

    @Override
    protected void onPause() {
        presenter.onPageHide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onRelease();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        presenter.onVisibilityChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.applyConfiguration(newConfig);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = presenter.createDialog(id);
        if (dialog == null) {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /** The common help menu only where the presenter allows it. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return presenter.isAllowed() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        presenter.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return presenter.onCommand(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return presenter.dispatchTouch(event) || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /** The main window's help pages open from its components' help buttons. */
    @Override
    protected int getHelpId() {
        return 0;
    }
}
