/*
 * One-shot event due after the mode settings timeout, read as minutes. When it fires, it enqueues
 * a request with a null number.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import unnamed.ModeSettings;
import unnamed.SettingsRegistry;

public class PPSingleTimeEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public PPSingleTimeEvent() {
		// The timeout is cast to int before it becomes the delay in minutes.
		int minutesToFire = (int) ((ModeSettings) SettingsRegistry
				.getInstance().getSettings(4))
				.getTimeout();
		setEventData(minutesToFire);
	}

	@Override
	public void onStartEvent() {
		((KMSApplication) KMSApplication.appContext).enqueueRequestForNumber((String) null);
	}

}
