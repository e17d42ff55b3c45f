/*
 * Hosts the wizard layout and reads the launch extras (step number, wizard type and extra info) in
 * onCreate, which the wizard fragment then reads through the getters. Pause, resume, window focus,
 * activity results and touch events are passed to an optional controller installed with
 * setController. Each of these checks for null first, so they do nothing until a controller is
 * set. The Back key either opens a cancel-confirmation dialog or finishes the activity at once,
 * depending on the step number and wizard type.
 */
package com.dorrarex.kts.gui.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.KMSBaseFragmentActivity;

import java.io.Serializable;

import unnamed.DialogBuilder;
import unnamed.MainMenuCallbacks;
import unnamed.WizardExitListener;

public class WizardActivity extends KMSBaseFragmentActivity {
    private static final int DIALOG_WIZ_CANCEL = 105;
    private boolean backgroundPending;
    private MainMenuCallbacks controller;
    private Serializable extraInfo;

    private int orientation;

    private int stepNumber;

    private int wizardType;

    /**
     * Returns null until setController has been called on that instance.
     */
    public static MainMenuCallbacks getController(WizardActivity wizardActivity) {
        return wizardActivity.controller;
    }

    public static void startWizard(Context context, boolean welcomeAppUpdate) {
        Intent intent = new Intent(context, WizardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launches always use type 2, which isAvailable reports as available and for which Back
        // finishes without confirmation.
        int wizardType = 2;
        intent.putExtra("com_evvania_wizard_type", wizardType);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Window window = getWindow();
        // requestFeature has to run before setContentView, which is why the window is set up
        // first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        Intent intent = getIntent();
        // -1 means no particular step was requested, and the fragment then builds the full step
        // list itself.
        stepNumber = intent.getIntExtra("com.kspersky.kts.gui.wizard.stepnumber", -1);
        intent.getBooleanExtra("com_evvania_welcome_app_update", false);

        // Defaults to type 1 when the extra is absent.
        int wizardType = intent.getIntExtra("com_evvania_wizard_type", 1);
        this.wizardType = wizardType;
        extraInfo = intent.getSerializableExtra("com_evvania_extra_info");

        setContentView(R.layout.wizard);

        updateBackground(true);
    }

    public final int getWizardType() {
        return wizardType;
    }

    public final Serializable getExtraInfo() {
        return extraInfo;
    }

    private void updateBackground(boolean force) {
        if (backgroundPending || force) {
            backgroundPending = false;
            if (backgroundPending) {
                findViewById(R.id.bg).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.gradient_bkg));
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        // Only the type-2 wizard reports itself as available.
        return wizardType == 2;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // orientation starts at 0, so the first configuration change with a real orientation
        // always counts as a change.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updateBackground(false);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        if (controller != null) {
            // The page is hidden while the activity pauses and shown again when it resumes.
            controller.onPageHide();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (controller != null) {
            controller.onPageShow();
        }
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_WIZ_CANCEL:
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(R.string.str_wizard_cancel_dialog_title);
            builder.setMessage(R.string.str_wizard_cancel_dialog_info);
            // Confirming the dialog hands control to WizardExitListener bound to this activity.
            // The negative button has no listener of its own.
            builder.setPositiveButton(R.string.str_wizard_cancel_dialog_btn_ok,
                    new WizardExitListener(WizardActivity.this));
            builder.setNegativeButton(R.string.str_wizard_cancel_dialog_btn_cancel, null);
            dialog = builder.create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Confirmation is asked only when no step number was passed and the type is not 2. In
            // every other case Back finishes directly, and the key is consumed either way.
            if (stepNumber == -1 && wizardType != 2) {
                showDialog(DIALOG_WIZ_CANCEL);
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (controller != null) {
            controller.onVisibilityChanged(hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void setController(MainMenuCallbacks mmcb) {
        controller = mmcb;
    }

    public final int getStepNumber() {
        return stepNumber;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The controller sees every touch first. If it returns true, the event never reaches the
        // view hierarchy.
        boolean handled = controller != null && controller.dispatchTouch(event);
        return handled ? handled : super.dispatchTouchEvent(event);
    }
}
