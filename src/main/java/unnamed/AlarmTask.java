package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory.ActionName;
import com.evvania.kmsshared.KMSApplication;

/**
 * Runs the alarm command only if the alarm is enabled, the sender passes a password check, and
 * licence feature 44 is available.
 */
public final class AlarmTask implements Runnable {
    private KMSApplication application;
    private String phoneNumber;
    private String commandText;

    public AlarmTask(KMSApplication application, String phoneNumber, String commandText) {
        this.application = application;
        this.phoneNumber = phoneNumber;
        this.commandText = commandText;
    }

    @Override
    public final void run() {
        if (SettingsRegistry.getActivationSettings().isAlarmEnabled() && (AppUtils.checkPassword(phoneNumber) || AppUtils.checkPasswordHash(phoneNumber)) && KMSApplication.getLicenseController(application).getLicenseStatus().isFeatureAvailable(44)) {
            KMSApplication.getAntiThiefFacade().executeCommand(ActionName.Alarm, commandText);
        }
    }
}
