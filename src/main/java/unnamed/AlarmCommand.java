/*
 * Remote command that plays an alarm sound on a separate thread. performTask starts AlarmSoundTask
 * only when the alarm is enabled in the activation settings and no alarm is already active, and
 * sends a status code otherwise. The static alarmActive flag is shared with the sound task, which
 * clears it when it ends, and wakeAlarm notifies alarmLock to end playback before its timeout.
 * When the callback is a TextReplyTask, results go back as a TextReply instead of a status code.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AlarmCommand extends ActionSyncTask {

	/**
	 * Written by SoundLoadListener from the load callback and read by AlarmSoundTask, so both
	 * fields are volatile; AlarmSoundTask resets them before each load.
	 */
	volatile boolean loaded;
	volatile boolean loadedOk;
	
	/**
	 * Static, so at most one alarm plays per process across all instances.
	 */
	static AtomicBoolean alarmActive = new AtomicBoolean();
    static Object alarmLock = new Object();

    public static void wakeAlarm() {
		// Notifies only when an alarm may be waiting; notify wakes a single waiter.
		if (alarmActive.get()) {
            synchronized (alarmLock) {
                alarmLock.notify();
            }
        }
	}

    @Override
	public final String getCommandName() {
		return IRemoteCommandFactory.ActionName.Alarm.toString();
	}
	
	@Override
	protected final void performTask() throws WrongSynchDataException {
		AntiTheftSettings2 settings = SettingsRegistry.getActivationSettings();
		if (settings.isAlarmEnabled()) {
			// compareAndSet claims the flag; AlarmSoundTask's finally block releases it.
			if (alarmActive.compareAndSet(false, true)) {
				startAlarmThread();
			} else {
                sendCommand(7);
            }
		} else {
			sendCommand(4);
		}
	}

	@Override
	public final boolean isIdle() {
		// The command stays busy while the alarm sound task holds the flag.
		return super.isIdle() && !alarmActive.get();
	}

    final void sendAlarmSms() throws WrongSynchDataException {
        TextReply reply = null;
        if (getCallback() instanceof TextReplyTask) {
            Context context = KMSApplication.appContext;
            String text = context.getString(R.string.str_sms_alarm_sms_text);

            reply = new TextReply(getCommandName(), getValues().getTertiaryValue(), text);
        }
        if (reply != null) {
            getCallback().onResult(reply);
        } else {
            // the portal's report that the alarm plays
            sendCommand(0);
        }
    }
	
	@Override
	protected final void sendCommand(int status) throws WrongSynchDataException {
		// For a text-reply callback every status, success included, yields the same
		// unsuccessful-alarm text; other callbacks get the numeric status through the superclass.
		if (getCallback() instanceof TextReplyTask) {
			Context context = KMSApplication.appContext;
            String text = context.getString(R.string.str_sms_alarm_unsuccess_sms_text);

            getCallback().onResult(new TextReply(getCommandName(), getValues().getTertiaryValue(), text));
		} else {
			super.sendCommand(status);
		}
	}

	private void startAlarmThread() {
		new Thread(new AlarmSoundTask(this)).start();
	}

    protected static int getBatteryLevel(Context context) {
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts the raw level to a percentage, e.g. level 45 with scale 50 gives 90; if both
        // extras are missing, -1 / -1 gives 100.
        level = (int) (((float) level / (float) scale) * 100);
        return level;
    }

}
