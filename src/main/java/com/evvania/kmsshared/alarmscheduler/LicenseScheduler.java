/*
 * One-shot event due when the license manager's remaining minutes run out. When it fires, it
 * activates the license manager and then updates the license state.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.norsavia.license.LicenseException;
import com.evvania.kmsshared.KMSApplication;

import unnamed.LicenseManager;
import unnamed.LicenseService;

public class LicenseScheduler extends SingleTimeAlarmEvent {
	private static final long serialVersionUID = 1L;

	public LicenseScheduler() {
		mRunIfMissed = true;
		int minutesToFire = 0; // ERROR
		// Refreshing and reading happen under the manager's class lock, so the minutes match that
		// refresh. A failed refresh is only printed, and the earlier count is read.
		synchronized (LicenseManager.class) {
			try {
				LicenseManager.updateExpiryState();
			} catch (LicenseException e) {
				e.printStackTrace();
			}
			minutesToFire = LicenseManager.getMinutesLeft();
		}

		// Zero or negative minutes throw, so this event can only be built while license time
		// remains.
		if (minutesToFire <= 0) {
			throw new RuntimeException("Bad license scheduler delay");
		} else {
			setEventData(minutesToFire);
		}
	}

	@Override
	public void onStartEvent() {
		try {
			synchronized (LicenseManager.class) {
				LicenseManager.closeStorageFDRead();
				LicenseManager.activate();
			}
		} catch (LicenseException e) {
			e.printStackTrace();
		}

		KMSApplication app = (KMSApplication) KMSApplication.appContext;
		final LicenseService licenseSettings = app.getLicenseSettings();
		licenseSettings.updateLicenseState();
	}
}
