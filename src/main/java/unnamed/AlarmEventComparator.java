/*
 * Orders alarm events by next UTC date, earliest first, and breaks ties by priority, lower value
 * first. AlarmScheduler.getDueEvents sorts its due list with it before the events are started.
 */
package unnamed;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Comparator;

final class AlarmEventComparator implements Comparator {
    AlarmEventComparator(AlarmScheduler alarmScheduler) {
    }

    @Override
    public final int compare(Object object1, Object object2) {
        return compareEvents((AlarmEvent) object1, (AlarmEvent) object2);
    }

    /**
     * Events with equal dates and priorities compare as 0, and since Collections.sort is stable
     * they keep their slot order.
     */
    private static int compareEvents(AlarmEvent evt1, AlarmEvent evt2) {
        if (evt1.getNextUTCDate().before(evt2.getNextUTCDate())) {
            return -1;
        }
        if (evt1.getNextUTCDate().after(evt2.getNextUTCDate())) {
            return 1;
        }
        if (evt1.getPriority() < evt2.getPriority()) {
            return -1;
        }
        if (evt1.getPriority() > evt2.getPriority()) {
            return 1;
        }
        return 0;
    }
}
