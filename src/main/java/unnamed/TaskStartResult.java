/*
 * Outcome of startTask: status -2 for a busy slot or 0 once started, with the worker in thread.
 */
package unnamed;

public final class TaskStartResult {
  public Thread thread;
  
  public int status;
  
  public TaskStartResult(TaskManager manager) {
  }
}
