/*
 * One-shot event due when the bases are expected to go stale. When it fires, it checks the
 * remaining minutes again, treating zero or less as expired. It refreshes the status notifier only
 * when that result differs from the state the notifier reports.
 */
package com.evvania.kmsshared.alarmscheduler;

import unnamed.StatusNotifier;
import unnamed.AppUtils;

public class BasesExpiredSingleTimeEvent extends SingleTimeAlarmEvent {

	private static final long serialVersionUID = 1L;

	public BasesExpiredSingleTimeEvent() {
		mRunIfMissed = true;
		int minutesUntilBasesStale = AppUtils.getMinutesUntilBasesStale();
		setEventData(minutesUntilBasesStale);
	}

	@Override
	public void onStartEvent() {
		int minutesUntilBasesStale = AppUtils.getMinutesUntilBasesStale();
		boolean basesExpired = (minutesUntilBasesStale <= 0);
		if (basesExpired != StatusNotifier.isBasesExpired()) {
			StatusNotifier.refresh();
		}
	}

}
