/*
 * Turns activation messages into UI steps on an ActivationView held only through a weak reference,
 * so once the view is collected later messages skip the UI. handleMessage dispatches on msg.what;
 * most handlers first pass a progress code to the info dialog, then read the int "error_key" from
 * the message bundle and show an error dialog, start another screen for a result, or ask the
 * license service to renew or update. The codes stored by the two setters are passed back to the
 * code-entry and connection screens so the user's input can be filled in again. Each UI step first
 * checks that the view, and where used its activity, still exists.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvania.activation.gui.EnterCodeActivity;
import com.evvania.activation.gui.InternetConnectionRequiredActivity;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;

public class ActivationHandler2 extends Handler {
    /**
     * Raw weak reference, so every get() is cast to ActivationView and yields null once the view
     * is gone.
     */
    private WeakReference viewRef; // ActivationView
    /**
     * Last codes the user entered; they stay null until set and are passed on as extras when a
     * retry screen opens.
     */
    private String currentActivationCode, activationCode;

    public ActivationHandler2(ActivationView activity) {
        viewRef = new WeakReference(activity);
    }

    public final void setActivationCode(String code) {
        activationCode = code;
    }

    public final void setCurrentActivationCode(String code) {
        currentActivationCode = code;
    }

    /**
     * Skips the dialog when the view is gone or its activity is finishing; an exception from
     * showErrorDialog is logged and swallowed so message handling goes on.
     */
    private void showDialog(final int dialogMode) {
        ActivationView activity = (ActivationView) viewRef.get();
        if (activity != null) {
            try {
                if (!activity.getActivity().isFinishing()) {
                    activity.showErrorDialog(dialogMode);
                }
            } catch (Exception e) {
                Log.e("KMS", "Can't show dialog");
            }
        }
    }

    /**
     * Does nothing once the view is gone.
     */
    private void updateProgress(int progress) {
        ActivationView infoDialog = (ActivationView) viewRef.get();
        if (infoDialog != null) {
            infoDialog.showInfoDialog(progress);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Values of what not listed here are ignored; the numbers handed to updateProgress and
        // showDialog are codes the view interprets.
        switch (msg.what) {
            case 11:
                handleConnectionError(msg.getData());
                break;

            case 9:
                handleSuccess(msg.getData());
                break;

            case 1:
                handleActivationError(msg.getData());
                break;

            case 0:
                updateProgress(0);
                showDialog(0);
                break;

            case 7:
                showDialog(16);
                break;

            case 13:
                handleCancel(msg.getData());
                break;

            case 10:
                updateProgress(16);
                showDialog(18);
                break;

            case 12:
                updateProgress(16);
                showDialog(17);
                break;
        }
    }

    /**
     * Goes past the progress update only when error_key is exactly 0; a missing key reads as -1
     * and stops here. The context is the screen's activity while it exists, otherwise the
     * application. Before the in-app purchase database is initialized a renew is requested; after
     * it, an update with UI that is given the activity, which may be null.
     */
    private void handleSuccess(Bundle data) {
        updateProgress(16);
        int errorCode = data.getInt("error_key", -1);
        if (errorCode == 0) {
            final Activity activity = getActivity();
            final KMSApplication kmsApplication = KMSApplication.getInstance();
            ContextWrapper obj;
            if (activity != null) {
                obj = activity;
            } else {
                obj = kmsApplication;
            }
            GeneralSettings settings = SettingsRegistry.getLicenseSettings();
            LicenseService service = kmsApplication.getLicenseSettings();
            if (!settings.isIaPurchaseDbInitialized()) {
                service.requestRenew(this, obj);

            } else {
                service.requestUpdateWithUi(this, obj, activity);

            }
        }
    }

    private void handleConnectionError(Bundle data) {
        updateProgress(18);
        // Key 1 opens the connection-required screen with request code 4; any key other than 0 or
        // 1 only updates the progress.
        switch (data.getInt("error_key", -1)) {
            case 1:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivityForResult(new Intent(activity, InternetConnectionRequiredActivity.class), 4);
                }
                break;
            case 0:
                // The restore that comes before the first purchase ended without restoring a licence:
                // the purchase the screen asked for goes on.
                if (getActivity() != null && SettingsRegistry.getPurchaseSettings().getLastInstalledLicense() != 4) {
                    // handleSuccess reads this same bundle, whose error_key is 0 here, so its
                    // check passes and it sets progress 16 again.
                    handleSuccess(data);
                }
                break;
        }
    }

    private void handleCancel(Bundle data) {
        updateProgress(17);
        // The key is read but not used; only the progress update above has an effect.
        data.getInt("error_key", -1);
    }

    private Activity getActivity() {
        ActivationView activator = (ActivationView) viewRef.get();
        // Null once the view has been collected.
        return activator != null ? activator.getActivity() : null;
    }

    /**
     * Resets progress to 0, then maps each error_key to a tracked error name and a dialog or
     * screen. Key 2 is the success path: the view is told and the activation is tracked.
     */
    private void handleActivationError(Bundle data) {
        updateProgress(0);
        String errorMessage;
        boolean codeInvalid = false;
        boolean imeiWrong = false;
        switch (data.getInt("error_key", -1)) {
            case 2:
                ActivationView activationView = (ActivationView) viewRef.get();
                if (activationView != null) {
                    activationView.onActivationSuccess();
                }

                DefaultActionHandler.trackLicenseActivated();
                break;
            // Opens the connection-required screen marked as failed with both entered codes, using
            // request code 4 like handleConnectionError.
            case 3:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_NO_CONECTION");
                Activity currentActivity = getActivity();
                if (currentActivity != null) {
                    Intent currentInternetConnectionIntent = new Intent(currentActivity, InternetConnectionRequiredActivity.class);
                    currentInternetConnectionIntent.putExtra("codeFailed", true);
                    currentInternetConnectionIntent.putExtra("activationCode", activationCode);
                    currentInternetConnectionIntent.putExtra("currentActivationCode", currentActivationCode);
                    currentActivity.startActivityForResult(currentInternetConnectionIntent, 4);
                    break;
                }
                break;
            case 5:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INSTALL_FAILED");
                showDialog(1);
                break;
            case 7:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INVALID_USER_DATA");
                // The text shown comes from the bundle's "error_message" string.
                errorMessage = data.getString("error_message");
                ActivationView invalidCredentialsMessageHandler = (ActivationView) viewRef.get();
                if (invalidCredentialsMessageHandler != null) {
                    invalidCredentialsMessageHandler.showError(errorMessage);
                }
                break;
            case 601:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_CODE_BLOCKED");
                showDialog(7);
                break;
            case 602:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_SSL_EXCEPTION");
                showDialog(8);
                break;
            case 629:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_TIME_WRONG");
                showDialog(3);
                break;
            case 57005:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_EXPIRED_KEY");
                showDialog(5);
                break;
            // Falls through to 634 on purpose: the flag stops a second tracking call, so both keys
            // show dialog 2 and each tracks exactly one error name.
            case 627:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_IMEI_WRONG");
                imeiWrong = true;
            case 634:
                if (!imeiWrong) {
                    DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_IMEI_EXCEEDED");
                }
                showDialog(2);
                break;
            // Falls through to 624 like the IMEI pair; both keys reopen the code-entry screen,
            // marked as failed and with both codes, under request code 2.
            case 622:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INVALID_CODE");
                codeInvalid = true;
            case 624:
                if (!codeInvalid) {
                    DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_INVALID_CODE_2");
                }
                Activity enterActivity = getActivity();
                if (enterActivity != null) {
                    Intent enterIntent = new Intent(enterActivity, EnterCodeActivity.class);
                    enterIntent.putExtra("codeFailed", true);
                    enterIntent.putExtra("activationCode", activationCode);
                    enterIntent.putExtra("currentActivationCode", currentActivationCode);
                    enterActivity.startActivityForResult(enterIntent, 2);
                    break;
                }
                break;
            case 636:
                DefaultActionHandler.trackApplicationError("ACTIVATION_ERROR_WRONG_APPID");
                showDialog(6);
                break;
            // Any other key, a missing one (-1) included, tracks the raw message; the plain dialog
            // appears only when the message is not null and the activity still exists.
            default:
                errorMessage = data.getString("error_message");
                DefaultActionHandler.trackApplicationError(errorMessage);
                Activity dialogBuilder = getActivity();
                if (dialogBuilder != null && errorMessage != null) {
                    new DialogBuilder(dialogBuilder).setMessageText(errorMessage).show();
                    break;
                }
                break;
        }
    }
}
