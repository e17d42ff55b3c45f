/*
 * Periodic event whose date is the next rate notification time kept in the rate settings. When it
 * fires, it recomputes that date and sets the flag at index 1.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.util.Date;

import unnamed.RateSettings;
import unnamed.SettingsRegistry;

public class RateUsPeriodicEvent extends PeriodicEvent {

	private static final long serialVersionUID = 1L;
	
	public final static int SEC_1 = 1000;
	
	public RateUsPeriodicEvent() {
		updateNextTime();
	}

	@Override
	public void onStartEvent() {
		updateNextTime();

		final RateSettings settings = (RateSettings) SettingsRegistry
				.getInstance().getSettings(8);

		settings.setValue(1, true);
		settings.save();
	}

	@Override
	public void updateNextTime() {
		long now = System.currentTimeMillis();
		
		RateSettings settings = (RateSettings) SettingsRegistry.getInstance()
				.getSettings(8);
		// Get next notification time
		long sec = (Long) settings
				.getValue(0);
		mNextDate = new Date(sec);

		// A stored time in the past is replaced by now + 864000000 ms, which is ten days. That new
		// time is saved so the next read returns it.
		if (mNextDate.getTime() < now) {
			//Next notification time = now + 10days
			mNextDate.setTime(now + 864000000L);
			//Required
			settings.setValue(1, true);
			//Set Next
			settings.setValue(0,
					now + 864000000L);
			//Save
			settings.save();
		}
	}
}
