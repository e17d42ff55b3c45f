/*
 * Asks the ActivityManager to kill the background processes of the given package.
 */
package unnamed;

import android.app.ActivityManager;

public final class BackgroundProcessKiller {
    public static void killBackgroundProcess(ActivityManager am, String packageName) {
        am.killBackgroundProcesses(packageName);
    }
}
