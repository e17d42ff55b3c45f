/*
 * The contract TaskManager runs in its slots; it starts only tasks whose getTaskType returns 1.
 */
package unnamed;

import android.os.Handler;

public interface UpdateTask {
  int getTaskType();
  
  boolean isRunning();
  
  void cancel();
  
  int execute();
  
  /**
   * True when the listener was accepted.
   */
  boolean addListener(Handler handler);
  
  void removeListener(Handler handler);
}
