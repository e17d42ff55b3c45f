/*
 * Handles the remote block command. When the setting checked in performTask allows it, the command
 * stores the lock message, locks the device through DeviceAdminLocker and reports success;
 * otherwise it reports failure. Replies go out as text when the callback is a TextReplyTask and as
 * a command result otherwise.
 */
package unnamed;

import android.content.Context;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;

/*
 * This command performs processing "Block Device" command
 */
public final class BlockDeviceCommand extends AbstractSyncTask {

    public BlockDeviceCommand() {
        super();
    }

    @Override
    public String getCommandName() {
        return IRemoteCommandFactory.ActionName.BlockDevice.toString();
    }

    @Override
    protected void performTask() throws WrongSynchDataException {

    	final AntiTheftSettings2 qwas = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        // Setting 17 gates the whole command. When it is false, the failure path answers with code
        // 4.
        if ((Boolean) qwas.getValue(17)) {
    		String getValue = this.getValues().getSecondaryValue();
    		AntiTheftSettings2 stealthSettings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
    		// A blank secondary value keeps the message stored at setting 2. Only when nothing is
    		// stored there does it fall back to the default resource text and save it. A non-blank
    		// secondary value replaces the stored message.
    		if (StringUtils.isBlank(getValue)) {
    			String defVal = (String) stealthSettings.getValue(2);
				if (StringUtils.isBlank(defVal)) {
					getValue = KMSApplication.appContext.getString(R.string.str_sms_block_default_text);
					stealthSettings.setValue(2, getValue);
					stealthSettings.save();
				}
    		} else {
	    		stealthSettings.setValue(2, getValue);
	    		stealthSettings.save();
    		}
			// A failed lock is answered through sendCommand with code 4 instead of the success
			// result.
			boolean locked = DeviceAdminLocker.lockAndMark();
			if ((!locked)) {
				this.sendCommand(4);
    			return;
			}
			this.sendBlockResult();
    	} else {
    		sendCommand(4);
    	}
    }

    private void sendBlockResult() throws WrongSynchDataException {
        // Text callbacks get the block text, addressed with the tertiary value. Other callbacks
        // get a BlockDeviceReport with code 0 and the primary value as nonce.
        if (this.getCallback() instanceof TextReplyTask) {
            final Context context = KMSApplication.appContext;
            String text = context.getString(R.string.str_sms_block_sms_text);
        	this.getCallback().onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), text));
        } else {
            final DefaultStringTriple values = (DefaultStringTriple)this.getValues();
        	BlockDeviceReport report = new BlockDeviceReport(0, values.getPrimaryValue());
        	this.getCallback().onResult(report);
        }
    }

    @Override
    protected void sendCommand(int error_id) throws WrongSynchDataException {
    	// Text callbacks always get the same failure text, whatever error_id is. Other callbacks
    	// pass the code on to the superclass.
    	if (this.getCallback() instanceof TextReplyTask) {
            final Context c = KMSApplication.appContext;
            String text = c.getString(R.string.str_sms_block_unsuccess_sms_text);
    		this.getCallback().onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), text));
    	} else {
    		super.sendCommand(error_id);
    	}
    }
    
}
