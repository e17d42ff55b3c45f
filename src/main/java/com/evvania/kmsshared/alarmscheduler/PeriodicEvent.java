package com.evvania.kmsshared.alarmscheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Repeats daily or weekly at a fixed hour and minute taken from mTime in GMT.
 */
public abstract class PeriodicEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;
	private boolean mModeDaily;
	private long mTime;
	private int mDay;
	private long mPeriod;

	public void setEventData(boolean modeDaily, long time, int day) {
		mTime = time;
		mDay = day;
		mModeDaily = modeDaily;
		// For example, weekly gives 7*24*60*60*1000 = 604800000, which still fits in an int.
		mPeriod = (mModeDaily ? 1 : 7) * 24 * 60 * 60 * 1000;//millis in a day or week
		updateNextTime();
	}
	
	/**
	 * Always computes from now, not from the previous date, so every call gives the next
	 * occurrence strictly after now.
	 */
	@Override
	public void updateNextTime(){
		//Get days interval
		int days = mModeDaily ? 1 : 7;
		//Current time
		Date now = new Date();
		GregorianCalendar general = new GregorianCalendar();
		general.setTime(now);
		//Time of day is taken from mTime in GMT
		GregorianCalendar redemption = new GregorianCalendar(
				TimeZone.getTimeZone("GMT"));
		redemption.setTimeInMillis(mTime);
		//Day of week
		if(!mModeDaily)
			general.set(Calendar.DAY_OF_WEEK,mDay);
		//Hour
		int hour = redemption.get(Calendar.HOUR_OF_DAY); 
		int minute = redemption.get(Calendar.MINUTE);
		general.set(Calendar.HOUR_OF_DAY, hour);
		general.set(Calendar.MINUTE, minute);
		general.set(Calendar.SECOND, 0);
		Date date = general.getTime();
		//Check Nearest date
		if(!date.after(now)){
			//If lte now then generate next period occurring 
			general.add(Calendar.DAY_OF_YEAR, days);
			date = general.getTime();
		}
		mPeriod = days * 24 * 60 * 60 * 1000;
		mNextDate = date;
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}
	
	@Override
	public long getPeriod() {
		return mPeriod;
	}
}
