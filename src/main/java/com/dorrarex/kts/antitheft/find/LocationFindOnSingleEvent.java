package com.dorrarex.kts.antitheft.find;

import com.evvania.kmsshared.alarmscheduler.SingleTimeAlarmEvent;

import unnamed.GpsLocationCommand;

/**
 * Alarm event 7: the next round of a location search that found no fix yet.
 */
public class LocationFindOnSingleEvent extends SingleTimeAlarmEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Minutes between search rounds.
     */
    private static final int RETRY_DELAY = 1;

    public LocationFindOnSingleEvent() {
        mRunIfMissed = true;
        setEventData(RETRY_DELAY);
    }

    @Override
    public void onStartEvent() {
        GpsLocationCommand command = GpsLocationCommand.getInstance();
        if (command != null) {
            command.retryFix();
        }
    }
}
