package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.Date;

import unnamed.IpmSyncManager;
import unnamed.SettingsRegistry;

/**
 * The next in-app message sync (alarm id 14): due after the wait the message server asked for
 * with its last answer, or a day later when it gave none. A sync that is missed runs at start.
 */
public class IpmSyncEvent extends DateAlarmEvent {
	private static final long serialVersionUID = 1L;

	/** Used when the server has not said when to ask again. */
	private static final long DEFAULT_WAIT_SECONDS = 24L * 60L * 60L;

	public IpmSyncEvent() {
		mRunIfMissed = true;
		long waitSeconds = SettingsRegistry.getInstance().getValue().getTimestamp();
		if (waitSeconds <= 0) {
			waitSeconds = DEFAULT_WAIT_SECONDS;
		}
		setEventData(new Date(System.currentTimeMillis() + waitSeconds * 1000L));
	}

	@Override
	public void onStartEvent() {
		IpmSyncManager.getInstance().scheduleSync();
	}
}
