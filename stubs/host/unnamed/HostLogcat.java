package unnamed;

import java.util.Iterator;

/**
 * Stands in for the system log that LogcatReader reads from the `logcat -v brief` process (there is
 * no logcat on the host, so the reader ends at once): a line the log prints goes to LogcatMonitor's
 * listeners as LogcatReader hands it on, by its tag (LogcatMonitor.extractTag) and their keyword.
 */
public final class HostLogcat {
    public static void print(String line) {
        String logTag = LogcatMonitor.extractTag(line);
        if (logTag == null) return;
        LogcatMonitor monitor = monitor();
        synchronized (monitor.listeners) {
            Iterator iter = monitor.listeners.iterator();
            while (iter.hasNext()) {
                LogLineMatcher elem = (LogLineMatcher) iter.next();
                if (elem.getKeyword() == null ? elem.matches(line)
                        : elem.getKeyword().equals(logTag.toLowerCase()) && elem.matches(line)) {
                    break;
                }
            }
        }
    }

    private static LogcatMonitor monitor() {
        try {
            java.lang.reflect.Method m = LogcatMonitor.class.getDeclaredMethod("getInstance");
            m.setAccessible(true);
            return (LogcatMonitor) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
