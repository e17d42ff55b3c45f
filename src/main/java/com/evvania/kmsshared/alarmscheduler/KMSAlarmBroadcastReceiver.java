/*
 * Passes each alarm broadcast to the shared application scheduler. If no scheduler exists yet, the
 * receiver first builds one with the default event factory, so an alarm that arrives before one
 * exists is still handled.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

import unnamed.AlarmScheduler;
import unnamed.AlarmEventFactoryImpl;

public class KMSAlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (KMSApplication.taskScheduler == null) {
			KMSApplication.taskScheduler = new AlarmScheduler(context,
					new AlarmEventFactoryImpl());
		}
		KMSApplication.taskScheduler.handleIntent(intent);
	}
}
