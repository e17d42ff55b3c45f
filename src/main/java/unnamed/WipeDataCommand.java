/*
 * Remote command that either factory-resets the device or clears its account sync setup, as set by
 * the constructor flag. performTask first checks setting 18 in the anti-theft settings; when that
 * is off, or when device admin is not active for a hard reset, the command ends through
 * sendCommand with a failure code. Results go to the callback as an SMS reply when the callback is
 * a TextReplyTask, otherwise as a DataCommandResult.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.DeviceAdmin;

public final class WipeDataCommand extends AbstractSyncTask {
	private boolean hardReset;

	public WipeDataCommand(boolean hardReset) {
		this.hardReset = hardReset;
	}
	
	@Override
	public final String getCommandName() {
		return hardReset ? IRemoteCommandFactory.ActionName.HardReset.toString() : IRemoteCommandFactory.ActionName.SoftReset.toString();
	}
	
	@Override
	protected final void performTask() throws WrongSynchDataException {
		// Reads value 18 of settings slot 2 as a Boolean; when it is false the wipe is skipped and
		// code 4 is passed on.
		if (((Boolean) ((AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2)).getValue(18)).booleanValue()) {
			wipeDevice(KMSApplication.appContext);
		} else {
			sendCommand(4);
		}
	}

	private void reportSuccess() throws WrongSynchDataException {
		// An SMS reply goes to the tertiary value, the phone that createFromActionInfo copies from
		// the action; any other callback gets code 0 with the action id and the command name as
		// type.
		if (getCallback() instanceof TextReplyTask) {
			getCallback().onResult(new TextReply(
					getCommandName(),
					getValues().getTertiaryValue(),
					KMSApplication.appContext.getString(R.string.str_data_wiped_sms_reply)));
		} else {
			getCallback().onResult(new DataCommandResult(0,
					((DefaultStringTriple) getValues()).getPrimaryValue(),
					getCommandName()));
		}		
	}

	@Override
	protected final void sendCommand(int resultCode) throws WrongSynchDataException {
		// The SMS path hands over an empty reply; the other path sends code 5 with no id, then
		// passes the given code to the base class.
		if (getCallback() instanceof TextReplyTask) {
			getCallback().onResult(new TextReply(null, null, null));
		} else {
			getCallback().onResult(new DataCommandResult(5, null, null));
			super.sendCommand(resultCode);
		}
	}
	
	private void wipeDevice(Context context) throws WrongSynchDataException {
		if (hardReset) {
			// A factory reset needs active device admin rights
			ComponentName mComponentName = new ComponentName(context, DeviceAdmin.class);
			DevicePolicyManager mDpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			// Without active admin rights for DeviceAdmin the reset is not attempted and code 5 is
			// sent instead.
			if (mDpm.isAdminActive(mComponentName)) {
				// The success result is handed over before wipeData, which erases the device.
				reportSuccess();
				SyncSettingsUtils.resetSyncSettings();
				mDpm.wipeData(0);
			} else {
				sendCommand(5);
			}
		} else {
			reportSuccess();
			try {
				// Turns off automatic sync first, then clears sync settings, adapters, schedules,
				// history and requests.
				ContentResolver.setMasterSyncAutomatically(false);
				SyncSettingsUtils.resetSyncSettings();
				ContentResolver contentResolver = context.getContentResolver();
				SyncSettingsUtils.clearSyncAdapters(contentResolver);
				SyncSettingsUtils.clearPeriodicSync(contentResolver);
				SyncSettingsUtils.clearSyncHistory(contentResolver);
				SyncSettingsUtils.clearSyncRequests(contentResolver);
				// Sync status is cleared only below API level 14.
				if (android.os.Build.VERSION.SDK_INT < 14) SyncSettingsUtils.clearSyncStatus(contentResolver);
				SyncSettingsUtils.clearSyncPreferences(context);
				context.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
