package com.evvania.kmsshared;

import android.util.Log;

import unnamed.LogcatLogger;
import unnamed.Logger;

/**
 * The application's log: writes to logcat (through {@link LogcatLogger}) the messages at or above the
 * current level.
 */
public final class KMSLog {
    /** Log levels, from the most to the least detailed. */
    public enum Level {
        TRACE, DEBUG, INFO, WARNING, ERROR
    }

    private static final String TAG = "KMS";
    private static final Logger logger = new LogcatLogger();
    private static volatile Level level = Level.DEBUG;

    private KMSLog() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    public static Level getLevel() {
        return level;
    }

    private static boolean enabled(Level l) {
        return l.ordinal() >= level.ordinal();
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void trace(String message) {
        if (enabled(Level.TRACE)) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled(Level.DEBUG)) {
            logger.debug(tag, message);
        }
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        if (enabled(Level.INFO)) {
            logger.info(tag, message);
        }
    }

    public static void warning(String tag, String message) {
        if (enabled(Level.WARNING)) {
            Log.w(tag, message);
        }
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        if (enabled(Level.ERROR)) {
            logger.error(tag, message);
        }
    }

    public static void exception(Throwable e, String message) {
        a(TAG, message, e);
    }

    /** Error with its throwable. */
    public static void a(String tag, String message, Throwable e) {
        if (enabled(Level.ERROR)) {
            Log.e(tag, message, e);
        }
    }

    /** Informational message. */
    public static void b(String tag, String message) {
        info(tag, message);
    }

    /** Warning message. */
    public static void c(String tag, String message) {
        warning(tag, message);
    }
}
