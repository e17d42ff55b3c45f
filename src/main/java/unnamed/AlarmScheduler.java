/*
 * Keeps up to 20 alarm events in a storage persisted to events.dat, and arms a single AlarmManager
 * alarm for the nearest of them. When the alarm broadcast arrives, handleIntent collects the due
 * events, rearms the alarm and hands the events to AlarmEventRunnable on a new thread. Events
 * report back through onProgress and onFailure, which rebuild or clear their slot and rearm. The
 * events field is shared with the runnable and guarded by this object's monitor. A null value
 * there means the storage must be reloaded.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.AlarmEventsStorage;
import com.evvania.kmsshared.alarmscheduler.KMSAlarmBroadcastReceiver;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public final class AlarmScheduler implements ProgressListener {
    private Context context;
    /**
     * Package-visible so AlarmEventRunnable can check and reload it. It is null from the time
     * handleIntent clears it until the runnable restores it, and during that time onProgress and
     * onFailure do nothing.
     */
    AlarmEventsStorage events;
    private AlarmEventFactory eventFactory;
    private AlarmManager mAlarmMgr;
    private PowerManager.WakeLock wakeLock;

    public AlarmScheduler(Context context, AlarmEventFactory factory) {
        this.eventFactory = factory;
        this.context = context;
        this.events = new AlarmEventsStorage(20);
        this.mAlarmMgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The first id from getNextEventsIds is taken as the nearest event, and the whole id list
     * travels as an int array extra. Example: ids [3, 5] arm the alarm at event 3's next date,
     * with extra {3, 5}, and then save the storage. With a null or empty list, the pending alarm
     * is only cancelled.
     */
    final void updateAlarms(Vector eventsIds) {
        Intent intent = new Intent(this.context, KMSAlarmBroadcastReceiver.class);
        AlarmEvent nearestEvent = null;
        boolean clear = false;
        if (eventsIds == null || eventsIds.size() <= 0) {
            clear = true;
        } else {
            nearestEvent = this.events.getEvent(((Integer) eventsIds.get(0)).intValue());
            int[] eventsIdsArray = new int[eventsIds.size()];
            for (int i = 0; i < eventsIds.size(); i++) {
                eventsIdsArray[i] = ((Integer) eventsIds.get(i)).intValue();
            }
            intent.putExtra("com_evvania_alarmscheduler_eventid", eventsIdsArray);
        }
        // FLAG_CANCEL_CURRENT cancels any existing pending intent, so the new one carries the new
        // extras.
        PendingIntent sender = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            // A failing cancel is only logged, and the method goes on to set the new alarm.
            this.mAlarmMgr.cancel(sender);
        } catch (Exception e) {
            Log.e("KMS", "AlarmManager update was not canceled. " + e.toString());
        }
        if (!clear) {
            if (nearestEvent != null) {
                // Type 0 is AlarmManager.RTC_WAKEUP: wall-clock time that wakes the device.
                this.mAlarmMgr.set(0, nearestEvent.getNextUTCDate().getTime(), sender);
            }
            // The storage file is written only in this branch, so an empty id list leaves the file
            // as it was.
            File fn = new File(this.context.getDir("", 0), "events.dat");
            this.events.storeEvents(fn);
        }
    }

    @Override
    public final synchronized void onProgress(int eventID) {
        if (this.events != null) {
            this.events.setEvent(eventID, this.eventFactory.createEvent(eventID));
            Vector nextEvents = this.events.getNextEventsIds();
            updateAlarms(nextEvents);
        }
    }

    @Override
    public final synchronized void onFailure(int eventID) {
        if (this.events != null) {
            this.events.setEvent(eventID, null);
            updateAlarms(this.events.getNextEventsIds());
        }
    }

    /**
     * Missed means more than 15 seconds in the past. Example: an event 20 s ago is missed and runs
     * only if runIfMissed allows it, while one 10 s ago counts as due now.
     */
    private static boolean isMissed(AlarmEvent e) {
        Date now = new Date();
        Date eventDate = e.getNextUTCDate();
        return eventDate.before(now) && Math.abs(eventDate.getTime() - now.getTime()) > 15000;
    }

    /**
     * Mirrors isMissed for the future, so events within 15 seconds either side of now are due.
     * Example: an event 10 s ahead is due, while one 20 s ahead waits.
     */
    private static boolean isUpcoming(AlarmEvent e) {
        Date now = new Date();
        Date eventDate = e.getNextUTCDate();
        return eventDate.after(now) && Math.abs(eventDate.getTime() - now.getTime()) > 15000;
    }

    private void runEvents(Vector activeEvents) {
        new Thread(new AlarmEventRunnable(this, activeEvents)).start();
    }

    /**
     * Scans all 20 slots. Both callers hold this object's monitor while it reads the storage.
     */
    final Vector getDueEvents() {
        Vector activeEvents = new Vector();
        for (int i = 0; i < 20; i++) {
            AlarmEvent e = this.events.getEvent(i);
            if (e != null) {
                if (isMissed(e)) {
                    if (e.runIfMissed()) {
                        activeEvents.add(e);
                    }
                } else if (!isUpcoming(e)) {
                    activeEvents.add(e);
                }
            }
        }
        Collections.sort(activeEvents, new AlarmEventComparator(this));
        return activeEvents;
    }

    /**
     * Returns false when acquire throws, and handleIntent then does the loading on the calling
     * thread.
     */
    private boolean acquireWakeLock() {
        boolean result = false;
        // A partial wake lock keeps the CPU running.
        if (this.wakeLock == null) {
            this.wakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KMSSchedulerWakeLock");
            // Without reference counting, one release frees the lock no matter how many acquires
            // came before.
            this.wakeLock.setReferenceCounted(false);
        }
        try {
            this.wakeLock.acquire();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    final boolean releaseWakeLock() {
        boolean result = true;
        if (this.wakeLock != null) {
            try {
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                // The lock object is dropped even if release fails, so the next acquireWakeLock
                // builds a new one.
                this.wakeLock = null;
            }
        }
        return result;
    }

    /**
     * Storage that cannot be read from events.dat is replaced by an empty one with 20 slots, so
     * events is non-null afterwards.
     */
    final void restoreEvents() {
        this.events = AlarmEventsStorage.restoreEvents(new File(this.context.getDir("", 0), "events.dat"));
        if (this.events == null) {
            Log.e("KMS", "Can't restore events storage");
            this.events = new AlarmEventsStorage(20);
        }
    }

    /**
     * With the wake lock held, the storage is nulled and all loading happens in
     * AlarmEventRunnable. Without the lock, loading, collecting and rearming happen here, and the
     * runnable only starts the collected events.
     */
    public final void handleIntent(Intent intent) {
        Vector activeEvents = null;
        if (acquireWakeLock()) {
            synchronized (this) { // not while onProgress/onFailure use them
                this.events = null;
            }
        } else {
            synchronized (this) {
                restoreEvents();
                if (this.events != null) {
                    activeEvents = getDueEvents();
                    updateAlarms(this.events.getNextEventsIds());
                }
            }
        }
        runEvents(activeEvents);
    }
}
