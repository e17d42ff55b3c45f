/*
 * Load-complete callback that records in the alarm command whether the sound loaded, with status 0
 * meaning success, and wakes the sound task waiting on the shared lock.
 */
package unnamed;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private AlarmSoundTask owner;
    private Object lock;

    SoundLoadListener(AlarmSoundTask owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        synchronized (lock) {
            if (status == 0) {
                owner.alarm.loadedOk = true;
            }
            // Set even when loading fails, so the waiting task wakes and sees loadedOk still
            // false.
            owner.alarm.loaded = true;
            lock.notify();
        }
    }
}
