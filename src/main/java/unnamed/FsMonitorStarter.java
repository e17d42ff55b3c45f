/*
 * Clears the monitor's scanPending flag and, while its monitoring flag is set, runs an
 * FsMonitorWorker on a new thread.
 */
package unnamed;

import com.norsavia.antivirus.AvFsMonitor;

public final class FsMonitorStarter implements Runnable
{
  final AvFsMonitor monitor;

  public FsMonitorStarter(AvFsMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run() {
    monitor.scanPending = false;
    if (AvFsMonitor.getMonitoringFlag(monitor).get())
      new Thread(new FsMonitorWorker(this)).start();
  }
}
