package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;

public final class HardResetTask implements Runnable {
    private KMSApplication application;
    private String phoneNumber;
    private String argument;

    /**
     * The smsText argument is stored as phoneNumber. That stored value is what gets checked as a
     * password.
     */
    public HardResetTask(KMSApplication kmsApplication, String smsText, String argument_) {
        super();
        this.application = kmsApplication;
        this.phoneNumber = smsText;
        this.argument = argument_;
    }

    public final void run() {
        boolean passwordValid = false;
        if(AppUtils.checkPassword(this.phoneNumber) || (AppUtils.checkPasswordHash(this.phoneNumber))) {
            passwordValid = true;
        }

        // All three must hold: a password match, license feature 33, and activation setting 15.
        if((passwordValid) && (KMSApplication.getLicenseController(this.application).getLicenseStatus().isFeatureAvailable(33)) && ((Boolean)SettingsRegistry.getActivationSettings().getValue(
                15)).booleanValue()) {
            KMSApplication.getAntiThiefFacade().executeCommand(IRemoteCommandFactory.ActionName.HardReset, this.argument);
        }
    }
}
