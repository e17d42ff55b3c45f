/*
 * Shares one logcat reader among registered LogLineMatcher listeners: adding to an empty set
 * starts a LogcatReader thread, and emptying the set stops it. The listeners set is the lock for
 * registration and for the reader's dispatch.
 */
package unnamed;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

final public class LogcatMonitor {
  private static LogcatMonitor instance;
  final HashSet listeners = new HashSet ();
  AtomicBoolean running = new AtomicBoolean (false);
  Process logcatProcess;

  /**
   * Takes the text between the first '/' and the first '(', so brief-format 'D/Tag( 12): msg'
   * gives 'Tag'. Returns null if either mark is absent or '(' comes first.
   */
  static String extractTag(String logLine) {
    String result = null;
    int tagStart = logLine.indexOf ('/');
    int tagEnd = logLine.indexOf ('(');
    if (tagStart >= 0 && tagEnd >= 0 && tagEnd >= tagStart) {
      result = logLine.substring (tagStart + 1, tagEnd);
    }
    return result;
  }

  private LogcatMonitor () {
  }

  private static synchronized LogcatMonitor getInstance () {
    if (instance == null) {
      instance = new LogcatMonitor ();
    }
    return instance;
  }

  private void startLogcat () {
    (new LogcatReader (this)).start ();
  }

  /**
   * Does nothing until the reader has set logcatProcess. Otherwise it kills logcat, and the reader
   * sees running false on its next pass and exits.
   */
  private void stopLogcat () {
    if (logcatProcess != null) {
      running.set (false);
      logcatProcess.destroy ();
    }
  }

  public static void addListener (LogLineMatcher listener) {
    LogcatMonitor monitor = LogcatMonitor.getInstance ();
    synchronized (monitor.listeners) {
      monitor.listeners.add (listener);
      if (monitor.listeners.size () == 1) {
        monitor.startLogcat ();
      }
    }
  }

  public static void removeListener (LogLineMatcher listener) {
    LogcatMonitor monitor = LogcatMonitor.getInstance ();
    synchronized (monitor.listeners) {
      monitor.listeners.remove (listener);
      if (monitor.listeners.size () == 0) {
        monitor.stopLogcat ();
      }
    }
  }
}
