package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;

public final class SoftResetTask implements Runnable {
    private KMSApplication application;
    private String phoneNumber;
    private String argument;

    public SoftResetTask(KMSApplication kmsApplication, String phoneNumber_, String argument_) {
        super();
        this.application = kmsApplication;
        this.phoneNumber = phoneNumber_;
        this.argument = argument_;
    }

    public final void run() {
        // Runs only when cleaning is enabled in settings 2. The stored text is accepted if either
        // the plain password check or the hash check passes.
        if(((AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2)).isCleanEnabled()) {
            boolean passwordValid;
            if(!AppUtils.checkPassword(this.phoneNumber)) {
                if(!AppUtils.checkPasswordHash(this.phoneNumber)) {
                    return;
                }

                passwordValid = true;
            }

            else {
                passwordValid = true;
            }

            // After the early return, passwordValid is always true here. The license feature is
            // what decides whether the reset command runs.
            if((passwordValid) && (KMSApplication.getLicenseController(this.application).getLicenseStatus().isFeatureAvailable(3))) {
                KMSApplication.getAntiThiefFacade().executeCommand(IRemoteCommandFactory.ActionName.SoftReset,
                        this.argument);
            }
        }
    }
}
