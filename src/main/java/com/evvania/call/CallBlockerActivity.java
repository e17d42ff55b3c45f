/*
 * Handles the call intent that started this screen, whose data URI carries the phone number. If
 * licence feature 47 is unavailable, the intent is re-sent at once. If no "CallBlocker" plugin is
 * registered, the screen closes. Otherwise a number that the plugin's filter does not match is
 * also re-sent at once, while a matched number keeps the warning open: OK closes it and Call dials
 * anyway. Re-sending disables the plugin, starts a copy of the intent without its component and
 * posts a CallBlockerRunnable one second later.
 */
package com.evvania.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

import unnamed.CallBlockerRunnable;
import unnamed.CallBlockerSettings;
import unnamed.PluginManager;

public class CallBlockerActivity extends KMSCommonUserActionActivity {

    private static final String LOG_TAG = CallBlockerActivity.class.getSimpleName();

    /** Phone number specified in the ussd */
    private String phoneNumber;

    private final PluginManager registry = KMSApplication.getInstance().getModuleRegistry();

    private final Handler handler = new Handler();

    public static PluginManager getRegistry(CallBlockerActivity activity) {
        return activity.registry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The number is read before super.onCreate, because the parent builds the content view
        // there and createContentView writes phoneNumber into its text. With no data URI,
        // phoneNumber stays null.
        Uri data = getIntent().getData();
        if (data != null) {
            phoneNumber = data.getSchemeSpecificPart();
        }
        // Labels must be set before super.onCreate, because the parent builds its layout only when
        // labels exist. Their order matches Action, so index 0 is OK and index 1 is Call.
        setButtons(R.string.str_ussd_call_blocked_title, new String[] {getString(R.string.str_device_admin_unlocked_dialog_ok_btn),
         getString(R.string.str_call_blocker_call)});
        super.onCreate(savedInstanceState);

        findViewById(R.id.LinearLayout02).setBackgroundResource(R.drawable.hdr_red);
        if (!KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isFeatureAvailable(47)) {
            callWithDefaultDialer();
        } else {
            CallBlockerSettings settings = (CallBlockerSettings) registry.getPlugin("CallBlocker");
            if (settings == null) {
                finish();
            } else {
                boolean isBlocked = settings.getFilter().matches(phoneNumber);
                KMSLog.log(LOG_TAG, "Phone number: " + phoneNumber + " is blocked = " + isBlocked);
                if (!isBlocked) {
                    // call without blocker
                    callWithDefaultDialer();
                }
            }
        }
    }

    @Override
    public final void onButtonPressed(int buttonNumber) {
        // The button index selects an Action by ordinal, so 1 gives CALL. An index outside 0..1
        // throws.
        Action action = Action.values()[buttonNumber];
        switch (action) {
            case OK:
                finish();
                break;
            case CALL:
                callWithDefaultDialer();
                break;
        }
    }

    @Override
    protected final View createContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.ussd_treat_view, null);

        TextView tv = (TextView) view.findViewById(R.id.phone_number);
        tv.setText(getString(R.string.str_call_blocker_ussd_threat, phoneNumber));

        return view;
    }

    @Override
    protected final int getHelpId() {
        return 0;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    private void callWithDefaultDialer() {
        KMSLog.log(LOG_TAG, "Calling with default dialer!");
        // The plugin is switched off before the intent is re-sent. It is switched back on only if
        // startActivity throws a RuntimeException, which is then rethrown.
        registry.disablePlugin("CallBlocker");
        try {
            startActivity(copyIntentWithoutComponent(getIntent()));
            handler.postDelayed(new CallBlockerRunnable(this), 1000L);
        } catch (RuntimeException e) {
            registry.enablePlugin("CallBlocker");
            throw e;
        }
        finish();
    }

    private static Intent copyIntentWithoutComponent(Intent intent) {
        Intent result = new Intent(intent);
        // Without a component, the system resolves the copy again by its action and data rather
        // than sending it back to the same explicit target.
        result.setComponent(null);
        return result;
    }

    public enum Action {
        OK,
        CALL
    }
}
