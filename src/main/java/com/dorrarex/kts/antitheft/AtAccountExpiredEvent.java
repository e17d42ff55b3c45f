package com.dorrarex.kts.antitheft;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import unnamed.AccountNotifier;
import unnamed.AntiTheftSettings2;
import unnamed.SettingsRegistry;

/**
 * Alarm event 17: while the portal sync is stopped, repeats the notice that the web portal account
 * expired (or was not activated) through AccountNotifier, which throttles it.
 */
public class AtAccountExpiredEvent extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Minutes between notices: one day.
     */
    private static final int NOTICE_DELAY = 24 * 60;

    public AtAccountExpiredEvent() {
        mRunIfMissed = true;
        setEventData(NOTICE_DELAY);
    }

    @Override
    public void onStartEvent() {
        AntiThiefFacade facade = KMSApplication.getAntiThiefFacade();
        if (facade != null && facade.isStarted()) {
            // Syncing again: the portal's answer decides about notices from now on.
            return;
        }
        AntiTheftSettings2 settings = SettingsRegistry.getActivationSettings();
        if (settings.getLastExpNotifyDate().longValue() != 0L) {
            AccountNotifier.notifyAccountExpired(settings);
        } else {
            AccountNotifier.notifyNotActivated(settings);
        }
        KMSApplication.taskScheduler.onProgress(17);
    }
}
