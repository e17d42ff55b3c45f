package unnamed;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockUtils {

    /**
     * Acquires wake lock
     * @param context Context instance
     * @param name of wake lock
     * @return wake lock  object
     */
    public static PowerManager.WakeLock acquireWakeLock(Context context, String name) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
        try {
            wakeLock.acquire();
        }
        catch (Exception e) {
            e.printStackTrace();
            wakeLock = null;
        }
        return wakeLock;
    }

    /**
     * Releases wake lock
     * @param wakeLock is wake lock object to protect thread. May be null.
     */
    public static boolean releaseWakeLock(PowerManager.WakeLock wakeLock) {
        boolean result = true;

        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }
}
