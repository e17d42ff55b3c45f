/*
 * Turns an action name from the remote anti-theft protocol into a SyncTask and fills its three
 * string values. createFromActionInfo copies the id, parameters and phone from an ActionInfo,
 * while createCommandFor takes a ready triple and a callback from the caller.
 */
package unnamed;

import android.os.Build;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;

public final class CommandFactory implements IRemoteCommandFactory {

	private static SyncTask createCommand(IRemoteCommandFactory.ActionName actionName) {
		switch (actionName) {
		case BlockDevice:
			return new BlockDeviceCommand();
		case HardReset:
			return new WipeDataCommand(true);
		case SoftReset:
			return new WipeDataCommand(false);
		case GetDeviceLocation:
			return new GpsLocationCommand();
		case GetPhotoFromDevice:
			// A photo-ready camera, API level 14 or higher, or the HTC Flyer case all select
			// PhotoCaptureCommand; every other device gets GetPhotoCommand.
			if (CameraPhotoTaker.isPhotoReady() || Build.VERSION.SDK_INT >= 14 || AppUtils.isHtcFlyer()) return new PhotoCaptureCommand();
			return new GetPhotoCommand();
		case Alarm:
			return new AlarmCommand();
		}
		// Reached for any action name without a case above; the exception message carries that
		// name.
		throw new UnsupportedOperationException(actionName.toString());
	}
	
	@Override
	public final SyncTask createFromActionInfo(ActionInfo actionInfo) {
		SyncTask task = CommandFactory.createCommand(actionInfo.actionName);
		// Reuses the task's own triple, then sets primary to the action id, secondary to the
		// parameters and tertiary to the phone number.
		StringTriple strings = task.getValues();
		strings.setPrimaryValue(actionInfo.actionId);
		strings.setSecondaryValue(actionInfo.actionParams);
		strings.setTertiaryValue(actionInfo.mPhone);
		task.setValues(strings);
		return task;
	}

	public final SyncTask createCommandFor(IRemoteCommandFactory.ActionName actionName,
			ResultCallback callback, StringTriple strings) {
		SyncTask task = CommandFactory.createCommand(actionName);
		task.setCallback(callback);
		task.setValues(strings);
		return task;
	}
}
