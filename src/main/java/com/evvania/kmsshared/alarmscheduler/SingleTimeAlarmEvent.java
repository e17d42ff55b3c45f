/*
 * One-shot event due a number of minutes after updateNextTime runs. setEventData stores that delay
 * and computes the date at once.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class SingleTimeAlarmEvent extends AlarmEvent {
	private static final long serialVersionUID = 1L;
	private int mDelay;

	public void setEventData(int delay){
		mDelay = delay;
		updateNextTime();
		
	}
	
	@Override
	public void updateNextTime(){
		GregorianCalendar gc = new GregorianCalendar();
		// Example: a delay of 30 computed at 10:00 gives 10:30.
		gc.add(Calendar.MINUTE, mDelay);
		mNextDate = gc.getTime();
	}
}
