/*
 * Plays the alarm on its own thread while holding a wake lock. After DeviceAdminLocker.lockAndMark
 * succeeds, it loads the sound into a SoundPool, waits on a local lock until SoundLoadListener
 * reports the load, loops the sound at full notification volume, sends the alarm report and waits
 * on AlarmCommand.alarmLock until woken or timed out. The finally block stops and unloads the
 * sound, clears alarmActive and releases the wake lock on every path.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

final class AlarmSoundTask implements Runnable {
    final AlarmCommand alarm;

    AlarmSoundTask(AlarmCommand alarm) {
        this.alarm = alarm;
    }

    @Override
    public final void run() {
        PowerManager.WakeLock alarmWakeLock = null;
        SoundPool pool = null;
        int streamId = 0;
        int soundId = 0;
        try {
            Context context = KMSApplication.appContext;
            alarmWakeLock = WakeLockUtils.acquireWakeLock(context, "AlarmCommandLock");

            // initialize sound pool
            alarm.loaded = false;
            alarm.loadedOk = false;

            // When this returns false no sound is played and status 4 is reported.
            if (DeviceAdminLocker.lockAndMark()) {
                pool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
                final Object lock = new Object();
                pool.setOnLoadCompleteListener(new SoundLoadListener(this, lock));

                soundId = pool.load(context, R.raw.alarm_notification, 1);

                if (!alarm.loaded) {
                    try {
                        synchronized (lock) {
                            // Rechecked under the lock because the load callback may fire between
                            // load and wait; the listener sets loaded inside the same lock, so a
                            // notify sent before the wait is never missed.
                            if (!alarm.loaded) {
                                lock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        alarm.sendCommand(3);
                        return;
                    }
                }
                long ms;
                if (alarm.loadedOk) {
                    int batteryLevel = AlarmCommand.getBatteryLevel(context);

                    // E.g. a battery at 8% plays for 60,000 ms (one minute), while 11% plays for
                    // 300,000 ms (five minutes).
                    ms = batteryLevel <= 10 ? 60000L : 300000L;
                    // Loop count -1 repeats the sound until it is stopped in the finally block;
                    // 0.6 plays it at a slower rate.
                    streamId = pool.play(soundId, 1, 1, 1, -1, 0.6f);
                } else {
                    alarm.sendCommand(3);
                    return;
                }

                // increase alarm sound
                AudioManager audio = (AudioManager) KMSApplication.appContext.
                        getSystemService(Context.AUDIO_SERVICE);
                int alarmMax = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                        alarmMax, 0);

                alarm.sendAlarmSms();

                // keep playing until woken by AlarmCommand.wakeAlarm() or the timeout
                try {
                    synchronized (AlarmCommand.alarmLock) {
                        // Returns when wakeAlarm notifies the lock or when ms elapses, whichever
                        // comes first.
                        AlarmCommand.alarmLock.wait(ms);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } else {
                alarm.sendCommand(4);
            }
        } catch (WrongSynchDataException e) {
            e.printStackTrace();
        } finally {
            // deinitialize sound pool
            if (pool != null) {
                // Ids of 0 mean play or load never gave a result, so there is nothing to stop or
                // unload.
                if (streamId != 0) {
                    pool.stop(streamId);
                }
                if (soundId != 0) {
                    pool.unload(soundId);
                }
            }
            // Clearing the flag lets the next performTask start a new alarm and makes isIdle true
            // again.
            AlarmCommand.alarmActive.set(false);
            if (alarmWakeLock != null) {
                WakeLockUtils.releaseWakeLock(alarmWakeLock);
            }
        }
    }
}
