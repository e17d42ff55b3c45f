/*
 * Event that shows the expired-license notice. When it fires, it marks the notice as shown in the
 * general settings, saves them, and then asks the license service to display it. Its date is the
 * license status start time, moved back by a number of days chosen from the license term.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.LicenseService;
import unnamed.LicenseStatus;
import unnamed.GeneralSettings;
import unnamed.SettingsRegistry;

public class LicenseExpireNotificationEvent extends AlarmEvent {

	private static final long serialVersionUID = 1L;

	public LicenseExpireNotificationEvent() {
		mRunIfMissed = true;
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance()
				.getSettings(6);
		// Locking the settings class keeps set and save together against other code that locks the
		// same class.
		synchronized (GeneralSettings.class) {
			settings.setExpiredNotificationShown(true);
			settings.save();
		}
		final LicenseService licenseSettings = ((KMSApplication) KMSApplication.appContext)
				.getLicenseSettings();
		licenseSettings.showExpiredNotification();
	}

	@Override
	public void updateNextTime() {

		final LicenseService licenseSettings = ((KMSApplication) KMSApplication.appContext)
				.getLicenseSettings();
		LicenseStatus licenseStatus = licenseSettings.getLicenseStatus();
		int days = licenseStatus.getLicenseTerm();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(licenseStatus.getStartTime()));
		// Example: a term of 10 moves back 7 days, 5 moves back 3, and 2 moves back 1. A term of 1
		// or less keeps the start time.
		if (days > 7) {
			gc.add(Calendar.DAY_OF_YEAR, -7);
		} else if (days > 3) {
			gc.add(Calendar.DAY_OF_YEAR, -3);
		} else if (days > 1) {
			gc.add(Calendar.DAY_OF_YEAR, -1);
		}

		mNextDate = gc.getTime();
	}

}
