package unnamed;

import android.util.Log;

/**
 * Logger that writes straight to Android logcat with the given tag.
 */
public final class LogcatLogger implements Logger {
    @Override
    public final void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public final void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public final void error(String tag, String message) {
        Log.e(tag, message);
    }
}
