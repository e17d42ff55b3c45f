/*
 * Periodic event that checks stored purchases, first one minute after it is built and then every
 * three hours.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.ServerLicenseState;

/**
 * Used to schedule InApp licenses refresh procedure
 * 
 */
public class InAppLicenseRefreshEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;

	public InAppLicenseRefreshEvent() {
		mRunIfMissed = true;
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.MINUTE, 1);
		mNextDate = new Date(calendar.getTimeInMillis());
	}

	@Override
	public void onStartEvent() {
		ServerLicenseState.verifyStoredPurchases(KMSApplication.getInstance());
	}

	@Override
	public void updateNextTime() {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(mNextDate);
		// Steps from the previous date rather than from now, so storage's catch-up loop may call
		// this several times. Example: a date 7 hours past needs three steps.
		calendar.add(Calendar.HOUR_OF_DAY, 3);
		mNextDate = calendar.getTime();
	}

	@Override
	public boolean isPeriodic() {
		return true;
	}
}
