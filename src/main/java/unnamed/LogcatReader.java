/*
 * Background thread that runs logcat and passes each tagged line to LogcatMonitor's listeners,
 * holding the listeners lock while it does. It clears the log, reads until the process stream
 * ends, then starts a fresh logcat and reads again. It stops once monitor.running is false or a
 * pass reads no lines.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

final class LogcatReader extends Thread {
  private LogcatMonitor monitor;

  LogcatReader (LogcatMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public final void run () {
    try {
      // Clearing the log first means only lines written after this point are read.
      Runtime.getRuntime ().exec ("logcat -c");
      monitor.logcatProcess = Runtime.getRuntime ().exec ("logcat -v brief");
    }
    catch (IOException e) {
      e.printStackTrace ();
      return;
    }

    monitor.running.set (true);
    while (true) {
      if (monitor.running.get ()) {
        InputStream inputStream = monitor.logcatProcess.getInputStream ();
        boolean reportedNeedRestart = false;
        try {
          InputStreamReader inputStreamReader = new InputStreamReader (inputStream);
          BufferedReader bufferedReader = new BufferedReader (inputStreamReader);
          String line;
          while ((line = bufferedReader.readLine ()) != null) {
            reportedNeedRestart = true;
            String logTag = LogcatMonitor.extractTag (line);
            if (logTag != null) {
              synchronized (monitor.listeners) {
                Iterator iter = monitor.listeners.iterator ();
                while (iter.hasNext ()) {
                  LogLineMatcher elem = (LogLineMatcher) iter.next ();
                  // A null keyword gets every line, others only lines whose lowercased tag equals
                  // the keyword. A true from matches keeps the line from the remaining listeners.
                  if (elem.getKeyword () == null) {
                    if (elem.matches (line))
                      break;
                  }
                  else {
                    if (elem.getKeyword ().equals (logTag.toLowerCase ())) {
                      if (elem.matches (line))
                        break;
                    }
                  }
                }
              }
            }
          }
        }
        catch (IOException e) {
          e.printStackTrace ();
        }

        monitor.logcatProcess.destroy ();

        // A pass that read no lines ends the thread instead of restarting logcat.
        if (!reportedNeedRestart) {
          monitor.logcatProcess = null;
          break;
        }

        try {
          Runtime.getRuntime ().exec ("logcat -c");
          // Restarts run plain logcat, without -v brief.
          monitor.logcatProcess = Runtime.getRuntime ().exec ("logcat");
        }
        catch (IOException e) {
          e.printStackTrace ();
          break;
        }
        continue;
      }

      // Reached once stopLogcat has cleared running.
      monitor.logcatProcess.destroy ();
      monitor.logcatProcess = null;
      break;
    }
  }
}
