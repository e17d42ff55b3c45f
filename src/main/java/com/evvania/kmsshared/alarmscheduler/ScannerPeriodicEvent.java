/*
 * Periodic scan event built from the antivirus scan settings: mode 1 means daily, and any other
 * mode means weekly on the stored day, at the stored time of day. When it fires, it hands itself
 * to the application as a thread listener. When given the scanner thread, it blocks until that
 * thread ends.
 */
package com.evvania.kmsshared.alarmscheduler;

import com.evvania.kmsshared.KMSApplication;

import unnamed.AntivirusScanSettings;
import unnamed.ThreadCreationListener;
import unnamed.SettingsRegistry;

public class ScannerPeriodicEvent extends PeriodicEvent implements ThreadCreationListener {

	private static final long serialVersionUID = 1L;

	public ScannerPeriodicEvent() {
		AntivirusScanSettings scanSettings = (AntivirusScanSettings) SettingsRegistry
				.getInstance().getSettings(0);
		int mode = (Integer) scanSettings
				.getValue(3);
		long time = (Long) scanSettings
				.getValue(4);
		int day = (Integer) scanSettings
				.getValue(5);

		setEventData(mode == 1, time, day);

	}
	
	@Override
	public void onStartEvent() {
		((KMSApplication) KMSApplication.appContext).notifyThreadCreated(this);
	}

	@Override
	public void onThreadCreated(Thread virusScannerThread) {
		if(virusScannerThread != null && virusScannerThread.isAlive()){
			try {
				// Blocks the calling thread. An interruption is only printed.
				virusScannerThread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		
	}
}
