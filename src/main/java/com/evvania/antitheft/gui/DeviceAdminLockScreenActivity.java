/*
 * Full-screen lock screen with three views tracked by lockState: 0 shows the lock message with
 * unlock and reset buttons, 1 shows recovery code entry, and 2 shows the backup password after a
 * correct code. onCreate finishes any earlier instance through the static shown reference, reads
 * an optional custom text from the intent and builds the lock view. onClick routes the buttons to
 * finish, showRecoveryScreen or checkRecoveryCode. Each layout swap replaces the whole view tree,
 * so the matching bind step must run after it to attach listeners again. While this screen is
 * shown, losing focus closes system dialogs and collapses the status bar, and Back and volume down
 * are swallowed.
 */
package com.evvania.antitheft.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.KMSApplication;

import java.lang.reflect.Method;

import unnamed.AppUtils;
import unnamed.AntiTheftSettings2;
import unnamed.GeneralSettings;
import unnamed.SettingsRegistry;
import unnamed.StringUtils;

/**
 * Lock screen thrown when a device admin lock command comes. This screen provides the functionality to display
 * the lock message, enter the recovery code as well as display the backup password to unlock the device
 */
public class DeviceAdminLockScreenActivity extends KMSBaseActivity implements View.OnClickListener {

    /**
     * Lock message passed in the intent under CUSTOM_TEXT_TAG. When it is blank, getMenuResId
     * falls back to the stored message.
     */
    private String customText = null;

    /**
     * 0 is the lock view, 1 is recovery entry and 2 means the code was accepted. onKeyDown treats
     * any non-zero value as a reason to send Back to the lock view.
     */
    private int    lockState  = 0;

    /** The lock screen on show: a new lock replaces it, and the unlock closes it. */
    private static DeviceAdminLockScreenActivity shown = null;

    @Override
    public final boolean isAvailable() {
        return (false);
    }

    @Override
    protected final int getHelpId() {
        return (0);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Finishes the previous lock screen before this one registers itself, so shown always
        // refers to the newest instance.
        close();
        shown = this;
        // requestWindowFeature must come before setLayoutWithFeatures adds content, because
        // Android rejects window features requested after the content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        Window wind = this.getWindow();
        wind.addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
        wind.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

        Intent toLockScreen = getIntent();
        this.customText = toLockScreen.getStringExtra( DeviceAdminLockScreenActivity.CUSTOM_TEXT_TAG );
        setLayoutWithFeatures( R.layout.kts_lock_screen_new, 0 );
        getMenuResId();

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here. A newer lock screen may already have
        // replaced it, and clearing it then would stop close from finishing that newer screen.
        if ( shown == this ) {
            shown = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the lock screen on show, if any: the device is unlocked.
     */
    public static void close() {
        if ( shown != null ) {
            shown.finish();
            shown = null;
        }
    }

    public void onWindowFocusChanged( boolean hasFocus ) {
        // On focus loss, broadcasts CLOSE_SYSTEM_DIALOGS and collapses the status bar, so those
        // overlays are dismissed while the lock is shown.
        if ( hasFocus == false ) {
            Intent intent = new Intent( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
            intent.putExtra( "reason", "die" );
            this.sendBroadcast( intent );
            collapseStatusBar();
        }
        super.onWindowFocusChanged( hasFocus );
    }

    /**
     * Binds the lock view: attaches the unlock and reset listeners, then fills infoText with the
     * custom text, or with settings entry 2 when StringUtils.isBlank reports the custom text
     * blank.
     */
    private void getMenuResId() {
        AntiTheftSettings2 settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings( 2 );

        Button unlockButton = (Button) findViewById( R.id.btnUnlock );
        Button resetPasswordButton = (Button) findViewById( R.id.btnResetPwd );
        TextView infoText = (TextView) findViewById( R.id.infoText );

        unlockButton.setOnClickListener( this );
        resetPasswordButton.setOnClickListener( this );

        if ( StringUtils.isBlank( this.customText ) ) {
            infoText.setText( (CharSequence) settings.getValue( 2 ) );
        }
        else {
            infoText.setText( customText );
        }
    }

    public void onClick( View v ) {
        switch ( v.getId() ) {
        case R.id.btnUnlock: {
            this.finish();
            break;
        }

        case R.id.btnResetPwd: {
            showRecoveryScreen();
            break;
        }

        case R.id.btnCheckRecoveryCode: {
            checkRecoveryCode();
            break;
        }

        default:
            break;
        }
    }

    private void checkRecoveryCode() {

        EditText editText = (EditText) findViewById( R.id.editRecoveryCode );
        String enteredRecoveryCode = editText.getText().toString();
        
        TextView text = (TextView) this.findViewById( R.id.checkResponse );
        // An empty field does nothing: no message is shown and lockState stays at 1.
        if ( enteredRecoveryCode != null && enteredRecoveryCode.length() > 0 ) {
            if ( AppUtils.isValidRecoveryCode( enteredRecoveryCode ) ) {
                text.setVisibility( View.GONE );

                // correct code
                this.lockState = 2;
                setScreenLayout( R.layout.kms_lock_screen_new_correct_code, R.layout.kts_lock_screen_new_correct_code );
                showSecretCode();
                KMSApplication.regenerateRecoveryCode();
            }
            else {
                text.setVisibility( View.VISIBLE );
                text.setText( R.string.str_recovery_code_incorrect );
            }
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // In states 1 and 2, Back rebuilds the lock view instead of leaving. In state 0 it falls
        // through to the base handling, where the empty onBackPressed below stops Back from
        // closing the screen.
        if ( !(this.lockState == 0) && keyCode == KeyEvent.KEYCODE_BACK ) {
            // this is unlock message
            returnToLockScreen();
            return true;
        }

        // volume down is swallowed
        if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    /**
     * Left empty, so the system Back action never finishes this activity.
     */
    public void onBackPressed() {
    };

    /**
     * Resets lockState to 0 and rebinds the lock view, because setContentView has discarded the
     * earlier listeners and text.
     */
    private void returnToLockScreen() {
        this.lockState = 0;
        setScreenLayout( R.layout.kms_lock_screen_new, R.layout.kts_lock_screen_new );
        getMenuResId();
    }

    private void showRecoveryScreen() {
        this.lockState = 1;
        setScreenLayout( R.layout.kms_lock_screen_new_recovery, R.layout.kts_lock_screen_new_recovery );
        bindRecoveryCodeButton();
    }

    private void setScreenLayout( int kmsLayoutId, int ktsLayoutId ) {
            setContentView( ktsLayoutId );
    }

    /**
     * Binds the correct-code view: its unlock button finishes the activity, and secretCode shows
     * the password string from settings group 6.
     */
    private void showSecretCode() {

        View unlockButton = this.findViewById( R.id.btnUnlock );
        unlockButton.setOnClickListener( this );

        TextView passwordText = (TextView) this.findViewById( R.id.secretCode );

        GeneralSettings genSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings( 6 );
        String password = genSettings.getPasswordString();
        passwordText.setText( password );
    }

    private void bindRecoveryCodeButton() {
        View checkRecovery = this.findViewById( R.id.btnCheckRecoveryCode );
        checkRecovery.setOnClickListener( this );
    }

    private static final String CUSTOM_TEXT_TAG = "DeviceAdminLockScreenActivity.customtext";

    /**
     * Collapses the notification panel through hidden platform classes found by reflection. It
     * gets the "statusbar" binder from ServiceManager, loads the interface class named by that
     * binder's descriptor, converts the binder with asInterface, then calls collapse. Any
     * exception along the way, such as a missing class or method or a security error, is caught
     * and ignored, so where these classes differ the call has no effect.
     */
    private static void collapseStatusBar() {

        try {
            Object statusbarService;
            Method statusbarCollapse;

            Class<?> statusbarManager = Class.forName( "android.os.ServiceManager" );
            Method statusbarServiceHandler = statusbarManager.getMethod( "getService", String.class );

            statusbarService = statusbarServiceHandler.invoke( statusbarManager, "statusbar" );

            Class<?> statusbarServiceIF = Class.forName( ((IBinder) statusbarService).getInterfaceDescriptor() );

            // The first nested class of the interface is taken as the one whose static asInterface
            // turns the raw binder into a callable object.
            Object statusBarInterface = statusbarServiceIF.getClasses()[0].getMethod( "asInterface", IBinder.class ).invoke( null, (IBinder) statusbarService );
            statusbarCollapse = statusbarServiceIF.getMethod( "collapse" );
            statusbarCollapse.setAccessible( true );

            statusbarCollapse.invoke( statusBarInterface );
        }

        catch ( Exception ex ) {
        }

    }
}
