/*
 * Worker that FsMonitorStarter starts on its own thread; it swaps the monitor's screen-on flag
 * with atomic compare-and-set calls and triggers updates.
 */
package unnamed;

import com.norsavia.antivirus.AvFsMonitor;

final class FsMonitorWorker implements Runnable
{
  FsMonitorWorker(FsMonitorStarter starter)
  {
    this.starter = starter;
  }

  private FsMonitorStarter starter;

  @Override
  public final void run() {
    // Taken only by the caller that flips the flag from true to false; it updates only if the
    // inner monitor is enabled.
    if (AvFsMonitor.getScreenOn(starter.monitor).compareAndSet(true, false)) {
      if (AvFsMonitor.getMonitor(starter.monitor).isEnabled())
        AvFsMonitor.triggerUpdate(starter.monitor);
    }
    if (AvFsMonitor.getScreenOn(starter.monitor).compareAndSet(false, true))
      AvFsMonitor.triggerUpdate(starter.monitor);
  }
}
