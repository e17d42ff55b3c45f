package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import java.util.Date;

/**
 * The next check of the licence renewal reminders (alarm id 16), at the time IpmScheduler last
 * reported (the end of its current reminder window); it runs the scheduler again on the current
 * licence.
 */
public class BbyMessageEvent extends DateAlarmEvent {
	private static final long serialVersionUID = 1L;

	public BbyMessageEvent(long time) {
		mRunIfMissed = true;
		setEventData(new Date(time));
	}

	@Override
	public void onStartEvent() {
		KMSApplication app = KMSApplication.getInstance();
		app.getCoreManager().updateSource(app.getLicenseSettings().getLicenseStatus().getEntitlement());
	}
}
