/*
 * Last wizard step, offering a finish button and, outside Google Play builds, a full-activation
 * button. createView and onShow fill in the account-status text from the anti-theft settings. A
 * click records which button was used, marks the final step completed, and arms or disarms the
 * application's timeout depending on whether a password is saved. On Google Play builds it also
 * requests a licence renewal, then it shows a ProgressTask with this page as its host. Of the host
 * methods, getProgress starts the application's services and update check, and onDone either
 * advances and starts an ActivationTask thread or jumps to step 0 for full activation.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

public final class FinalPage extends WizardPage implements View.OnClickListener, AntiTheftFeatureHost {

    /**
     * Written by onClick and read by onDone; true only after the full-activation button was
     * clicked.
     */
    private boolean fullActivation;
    private ProgressTask progressTask;
    /**
     * Kept from createView so that onShow can refresh the status text on the same view.
     */
    private View rootView;

    public FinalPage(LayoutInflater layoutInflater, Fragment paramFragment) {
        super(layoutInflater, paramFragment);
    }

    @Override
    public final Dialog createDialog(int paramInt) {
        return null;
    }

    @Override
    public final int getProgress() {
        // Uses the static application context rather than this page's app field.
        KMSApplication app = (KMSApplication) KMSApplication.appContext;
        app.initServices();
        app.startUpdateCheck(false, null, false);
        // Always 100, returned once both calls return.
        return 100;
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onDone() {
        // Finish path: move on first, then show the messages on a separate thread; the
        // full-activation path goes back to step 0.
        if (!fullActivation) {
            next();
            new Thread(new ActivationTask(this)).start();
        } else
            this.goTo(0);

    }

    @Override
    public final void onClick(View paramView) {
        // Reset on each click, so only the full-activation button's id sets it to true.
        this.fullActivation = false;
        ((Button)paramView).setEnabled(false);
        if (paramView.getId() == R.id.activateFullBtn)
            fullActivation = true;
        this.startLoading();
    }

    private void showAccountStatus(View paramView) {
        String str = this.context.getString(R.string.str_kts_final_step_text1);
        TextView premiumReplyText = (TextView)paramView.findViewById(R.id.premium_installed_text1);
        // Settings group 2, value 25 must hold a Boolean; a null value makes the unboxing below
        // throw NullPointerException.
        AntiTheftSettings2 antiTheftSettings = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        Object antiTheftRegistered = antiTheftSettings.getValue(25);
        // True when value 25 is false; in that case the account-created text is appended after a
        // blank line.
        boolean isNotRegistered = !(Boolean)antiTheftRegistered;
        if (isNotRegistered)
            str = str + "\n\n" + this.context.getString(R.string.str_kts_final_step_text1_accountcreated);
        premiumReplyText.setText(str);
    }

    @Override
    public final void onShow() {
        showAccountStatus(rootView);
        super.onShow();
    }

    @Override
    public final boolean canGoBack() {
        return false;
    }

    private void startLoading() {
        String passwordString;
        GeneralSettings generalSettings = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        // The completion flag, the password read and the save happen under one lock on the
        // GeneralSettings class, so other code that locks it sees them as one step.
        synchronized (GeneralSettings.class) {
            generalSettings.setFinalStepCompleted(true);
            passwordString = generalSettings.getPasswordString();
            generalSettings.save();
        }
        KMSApplication kmsApplication = (KMSApplication) fragment.getActivity().getApplication();
        // A blank password disarms the timeout; any other password arms it.
        if (!StringUtils.isBlank(passwordString))
            kmsApplication.armTimeout();
        else
            kmsApplication.disarmTimeout();
        // A licence renewal is requested only on Google Play builds, using a handler built with
        // null.
        if (DeviceFeatures.isGooglePlay()) {
            LicenseService licenseSettings = kmsApplication.getLicenseSettings();
            licenseSettings.requestRenew(new ActivationHandler2(null), kmsApplication);
        }
        // The progress dialog shows the loading string; 0 is passed as given.
        this.progressTask = new ProgressTask(fragment.getActivity(), this, 0, fragment.getActivity().getString(R.string.str_kts_app_loading));
        this.progressTask.show();
    }

    @Override
    public final View createView(int paramInt) {
        View localView = null;
        switch (paramInt) {
        default:
            throw new RuntimeException("Unsupported screen configuration");
        case 0:
        case 1:
            localView = this.inflater.inflate(R.layout.wizard_final_kts, null);
            break;
        case 2:
        case 3:
            localView = this.inflater.inflate(R.layout.wizard_final_kms, null);
            break;
        }


        View activateFullBtn = localView.findViewById(R.id.activateFullBtn);
        View finishBtn = localView.findViewById(R.id.FinishButton);
        // On Google Play builds the full-activation button is hidden and gets no listener, so
        // fullActivation stays false there.
        if (DeviceFeatures.isGooglePlay()) {
            activateFullBtn.setVisibility(View.GONE);
        } else
            activateFullBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // Stored before showAccountStatus so that onShow can reuse the same view.
        this.rootView = localView;
        showAccountStatus(localView);
        return localView;
    }

}
