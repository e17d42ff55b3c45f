/*
 * Periodic event that, when it fires, runs a license refresh task through the license service.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import unnamed.LicenseService;
import unnamed.LicenseRefreshTask;

public class LicenseRefreshEvent extends PeriodicEvent {
	private static final long serialVersionUID = 1L;

	public LicenseRefreshEvent(boolean daily, long time, int day) {
		// The schedule is always daily at the time of day in time, with day 0. The daily and day
		// arguments are not passed on.
		setEventData(true, time, 0);
		mRunIfMissed = true;
	}

	@Override
	public void onStartEvent() {
		final LicenseService licenseSettings = ((KMSApplication) KMSApplication.appContext)
				.getLicenseSettings();
		licenseSettings.runTask(new LicenseRefreshTask(null, licenseSettings),
				null);
	}

}
