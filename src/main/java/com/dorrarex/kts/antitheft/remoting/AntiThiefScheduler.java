package com.dorrarex.kts.antitheft.remoting;

import com.dorrarex.kts.antitheft.AntiThiefFacade;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import unnamed.SettingsRegistry;

/**
 * Alarm event 6: the next sync with the web portal, after the interval the portal gave.
 */
public class AntiThiefScheduler extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Minutes between syncs until the portal has given its interval.
     */
    private static final int DEFAULT_INTERVAL = 5;

    public AntiThiefScheduler() {
        mRunIfMissed = true;
        int interval = SettingsRegistry.getActivationSettings().getSyncInterval();
        setEventData(interval > 0 ? interval : DEFAULT_INTERVAL);
    }

    @Override
    public void onStartEvent() {
        AntiThiefFacade facade = KMSApplication.getAntiThiefFacade();
        if (facade != null) {
            facade.sync();
        }
    }
}
