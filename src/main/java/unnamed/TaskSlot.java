/*
 * Mutable state of one TaskManager slot, shared with its worker thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

final class TaskSlot {
  public UpdateTask task;
  
  public AtomicBoolean cancelFlag;
  
  /**
   * 1 makes the worker clear task after execute; it is reset to 0 afterwards.
   */
  public int releaseMode;
  
  public boolean busy;
  
  public TaskSlot(TaskManager manager) {
    task = null;
    releaseMode = 0;
    busy = false;
  }
}
