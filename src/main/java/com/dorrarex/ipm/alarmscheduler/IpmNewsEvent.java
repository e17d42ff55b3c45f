package com.dorrarex.ipm.alarmscheduler;

import com.evvania.kmsshared.alarmscheduler.DateAlarmEvent;

import unnamed.IpmSyncManager;

/**
 * The next show or hide of a scheduled news item (alarm id 15), at the first date queued in the
 * news queue; with nothing queued the date is null and the event is dropped.
 */
public class IpmNewsEvent extends DateAlarmEvent {
	private static final long serialVersionUID = 1L;

	public IpmNewsEvent() {
		mRunIfMissed = true;
		setEventData(IpmSyncManager.getInstance().getLastSyncTime());
	}

	@Override
	public void onStartEvent() {
		// Handles the first queued show or hide; the queue then asks for the next event.
		IpmSyncManager.getInstance().stop();
	}
}
