/*
 * One-shot event due one calendar month after the purchase install time from settings, computed in
 * GMT. When it fires, it asks the license service to update the license state. updateNextTime
 * keeps the date, so storage drops the event once it is past.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.LicenseService;
import unnamed.SettingsRegistry;

/**
 * 
 * Fires one month after the in-app license activation time
 * 
 */
public class InAppLicenseExpireEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;

	public InAppLicenseExpireEvent() {
		mRunIfMissed = true;
		final long licenseActivationTime = SettingsRegistry.getPurchaseSettings()
				.getPlayInstallDate();
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		gc.setTimeInMillis(licenseActivationTime);
		// Calendar clamps to the end of the month: activation on the 31st, followed by a 30-day
		// month, fires on the 30th.
		gc.add(Calendar.MONTH, 1);
		mNextDate = gc.getTime();
	}

	@Override
	public void onStartEvent() {
		final LicenseService licenseSettings = ((KMSApplication) KMSApplication.appContext)
				.getLicenseSettings();
		licenseSettings.updateLicenseState();
	}

	@Override
	public void updateNextTime() {
	}
}
