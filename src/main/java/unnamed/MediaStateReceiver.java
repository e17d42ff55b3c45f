package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps media and screen broadcasts to true or false and fans them out to listeners.
 */
final class MediaStateReceiver extends BroadcastReceiver {
    private Set<MediaStateListener> listeners = new HashSet<MediaStateListener>();

    MediaStateReceiver(MediaStateMonitor monitor) {
        this(monitor, (byte) 0);
    }

    private MediaStateReceiver(MediaStateMonitor monitor, byte unused) {}

    /**
     * Removal, eject, unmount and screen-off give false; mounted, screen-on and user-present give
     * true; any other action is ignored.
     */
    public final void dispatch(Intent intent) {
        boolean state = false;

        try {
            if ((!(intent.getAction().equals("android.intent.action.MEDIA_BAD_REMOVAL")))
                    && (!(intent.getAction().equals("android.intent.action.MEDIA_REMOVED")))
                    && (!(intent.getAction().equals("android.intent.action.MEDIA_EJECT")))
                    && (!(intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED")))
                    && (!(intent.getAction().equals("android.intent.action.SCREEN_OFF")))) {
                if ((!(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")))
                        && (!(intent.getAction().equals("android.intent.action.SCREEN_ON")))
                        && (!(intent.getAction().equals("android.intent.action.USER_PRESENT"))))
                    return;
                state = true;
            }

            // Listeners are called while the lock is held, so a listener that adds or removes
            // itself would throw a ConcurrentModificationException, which the catch below
            // swallows.
            synchronized (this.listeners) {
                for (MediaStateListener mediaStateListener : listeners) {
                    mediaStateListener.onMediaStateChanged(state, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceive(Context context, Intent paramIntent) {
        dispatch(paramIntent);
    }

    public final void addListener(MediaStateListener paramMediaStateListener) {
        // Null listeners are ignored; duplicates are stored once because this is a set.
        if (paramMediaStateListener != null)
            synchronized (this.listeners) {
                this.listeners.add(paramMediaStateListener);
            }
    }

    public final void removeListener(MediaStateListener paramMediaStateListener) {
        synchronized (this.listeners) {
            this.listeners.remove(paramMediaStateListener);
        }
    }
}
