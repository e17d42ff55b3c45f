/*
 * One-shot event at a given date that asks the license service to update the license state. The
 * date is set directly instead of through setEventData, so the inherited delay stays zero.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import unnamed.LicenseService;

public class LicenseExpireEvent extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseExpireEvent(Date date) {
		mNextDate = date;
		mRunIfMissed = true;
	}

	@Override
	public void onStartEvent() {
		final LicenseService licenseSettings = ((KMSApplication) KMSApplication.appContext)
				.getLicenseSettings();
		licenseSettings.updateLicenseState();
	}
}
