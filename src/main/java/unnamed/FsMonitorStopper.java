/*
 * Stops the inner monitor only when the active flag is set, holding the AvFsMonitor's lock so the
 * check and the stop happen together.
 */
package unnamed;

import com.norsavia.antivirus.AvFsMonitor;

public final class FsMonitorStopper implements Runnable
{
  private AvFsMonitor monitor;

  public FsMonitorStopper(AvFsMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run() {
    synchronized (monitor) {
      if (AvFsMonitor.getActiveFlag(monitor))
        AvFsMonitor.getMonitor(this.monitor).stop();
    }
  }
}
