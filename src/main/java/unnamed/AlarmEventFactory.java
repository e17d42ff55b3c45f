/*
 * Turns an integer event id into a new alarm event for the scheduler.
 */
package unnamed;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

public interface AlarmEventFactory {
    AlarmEvent createEvent(int i);
}
