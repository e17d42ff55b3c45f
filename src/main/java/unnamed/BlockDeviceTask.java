package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory.ActionName;
import com.evvania.kmsshared.KMSApplication;

/**
 * Runs the device block command only if blocking is enabled in settings, the sender number passes
 * either password check, and licence feature 40 is available.
 */
public final class BlockDeviceTask implements Runnable {
    private KMSApplication application;
    private String phoneNumber;
    private String commandText;

    public BlockDeviceTask(KMSApplication application, String phoneNumber, String commandText) {
        this.application = application;
        this.phoneNumber = phoneNumber;
        this.commandText = commandText;
    }

    @Override
    public final void run() {
        if (((AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2)).isBlockEnabled() && (AppUtils.checkPassword(phoneNumber) || AppUtils.checkPasswordHash(phoneNumber)) && KMSApplication.getLicenseController(application).getLicenseStatus().isFeatureAvailable(40)) {
            KMSApplication.getAntiThiefFacade().executeCommand(ActionName.BlockDevice, commandText);
        }
    }
}
