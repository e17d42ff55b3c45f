/*
 * Wraps an ActivationTaskBase as an UpdateTask that TaskManager can start. It never reports
 * running and ignores cancel and listeners.
 */
package unnamed;

import android.os.Handler;

public final class LegacyUpdateTask implements UpdateTask {
  private ActivationTaskBase engine;
  
  public LegacyUpdateTask(ActivationTaskBase engine) {
    this.engine = engine;
  }
  
  @Override
  public final int getTaskType() {
    // Type 1 is the only type TaskManager starts.
    return 1;
  }
  
  @Override
  public final boolean isRunning() {
    return false;
  }
  
  @Override
  public final void cancel() {
    
  }
  
  @Override
  public final int execute() {
    if (engine != null) {
      // Runs the engine on the worker's thread; with no engine, execute returns -1.
      engine.execute();
      return 0;
    }
    return -1;
  }
  
  @Override
  public final boolean addListener(Handler handler) {
    return false;
  }
  
  @Override
  public final void removeListener(Handler handler) {
    
  }
}
