package unnamed;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;

/**
 * Result object for the Block Device command.
 */
public final class BlockDeviceReport extends CommandResult {

    protected BlockDeviceReport(int error_id, String nonce) {
        super(0, nonce);
    }

    @Override
    protected String getType() {
        return IRemoteCommandFactory.ActionName.BlockDevice.toString();
    }

    /** The command's result: it finishes the command, as the SMS reply does. */
    @Override
    public boolean isReady() {
        return true;
    }
    
}
