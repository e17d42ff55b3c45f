/*
 * High-priority periodic event that starts an update check on the schedule from the update
 * settings: daily when the mode is 1, otherwise weekly on the stored day. When given the updater
 * thread, it waits for that thread to end, then refreshes the status notifier and reports progress
 * 4 to the shared scheduler.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import unnamed.StatusNotifier;
import unnamed.ThreadCreationListener;
import unnamed.SettingsRegistry;
import unnamed.UpdateSettings;

public class UpdaterPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {

	public UpdaterPeriodicEvent() {
		super();
		
		UpdateSettings updateSettings = (UpdateSettings)SettingsRegistry.getInstance().getSettings(3);
		int mode = (Integer)updateSettings.getValue(3);
		long checkTime = (Long)updateSettings.getValue(1);
		int day = (Integer)updateSettings.getValue(2);
		mEventPriority = AlarmEvent.HIGH_PRIORITY;
		
		setEventData(mode == 1, checkTime, day);
	}

	private static final long serialVersionUID = 1L;
	
	@Override
	public void onStartEvent() {
		((KMSApplication)KMSApplication.appContext).startUpdateCheck(false, this, true);
	}

	@Override
	public void onThreadCreated(Thread updaterThread) {
		
		// A null or already finished thread skips the wait but still gets the refresh and the
		// progress report.
		if(updaterThread != null && updaterThread.isAlive()){
			try {
				updaterThread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		
		StatusNotifier.refresh();
		KMSApplication.taskScheduler.onProgress(4);
	}
}
