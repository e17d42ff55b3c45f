/*
 * Starts due alarm events on the worker thread that AlarmScheduler.runEvents creates, then
 * releases the scheduler's wake lock. The lock is released on each early return and after a caught
 * exception.
 */
package unnamed;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;

import java.util.Vector;

final class AlarmEventRunnable implements Runnable {
    private Vector events;
    private AlarmScheduler scheduler;

    AlarmEventRunnable(AlarmScheduler scheduler, Vector events) {
        this.scheduler = scheduler;
        this.events = events;
    }

    @Override
    public final void run() {
        try {
            synchronized (this.scheduler) {
                // A null storage means handleIntent took the wake lock and left loading to this
                // thread. The events are restored from disk, the due ones collected and the next
                // alarm rearmed, all under the scheduler's monitor, as onProgress and onFailure
                // also use it.
                if (this.scheduler.events == null) {
                    this.scheduler.restoreEvents();
                    if (this.scheduler.events == null) {
                        this.scheduler.releaseWakeLock();
                        return;
                    }
                    this.events = this.scheduler.getDueEvents();
                    this.scheduler.updateAlarms(this.scheduler.events.getNextEventsIds());
                }
            }
            if (this.events == null || this.events.size() == 0) {
                this.scheduler.releaseWakeLock();
                return;
            }
            // Events start in comparator order, earliest first. They run outside the scheduler
            // lock, so onProgress and onFailure calls from other threads are not held up while
            // events start.
            for (int ii = 0; ii < this.events.size(); ii++) {
                ((AlarmEvent) this.events.get(ii)).onStartEvent();
            }
        } catch (Exception e) {
            // An exception from one event stops the remaining events in the list from starting.
            e.printStackTrace();
        }
        this.scheduler.releaseWakeLock();
    }
}
