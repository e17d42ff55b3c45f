package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory.ActionName;
import com.evvania.kmsshared.KMSApplication;

/**
 * Runs the location command only if locate is enabled, the sender passes a password check, and
 * licence feature 40 is available.
 */
public final class LocationTask implements Runnable {
    private KMSApplication application;
    private String phoneNumber;
    private String commandText;

    public LocationTask(KMSApplication application, String phoneNumber, String commandText) {
        this.application = application;
        this.phoneNumber = phoneNumber;
        this.commandText = commandText;
    }

    @Override
    public final void run() {
        if (SettingsRegistry.getActivationSettings().isLocateEnabled() && (AppUtils.checkPassword(phoneNumber) || AppUtils.checkPasswordHash(phoneNumber)) && KMSApplication.getLicenseController(application).getLicenseStatus().isFeatureAvailable(40)) {
            KMSApplication.getAntiThiefFacade().executeCommand(ActionName.GetDeviceLocation, commandText);
        }
    }
}
