/*
 * Event at a fixed date. updateNextTime leaves the date as is, so a non-periodic one is dropped by
 * storage once its date is past.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

public abstract class DateAlarmEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;

	protected void setEventData(Date time) {

		mNextDate = time;
	}

	@Override
	/**
	 * A fixed date is never recalculated
	 */
	public void updateNextTime() {
	}

}
