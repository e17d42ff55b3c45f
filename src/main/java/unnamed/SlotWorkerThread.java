/*
 * Runs one slot's task on its own thread, then frees the slot.
 */
package unnamed;

final class SlotWorkerThread extends Thread {
  private TaskManager manager;
  
  private int slot;
  
  public SlotWorkerThread(TaskManager manager, int slot) {
    this.manager = manager;
    this.slot = slot;
  }
  
  @Override
  public final void run() {
    manager.slots[slot].task.execute();
    
    // Release mode 1 drops the task reference once it finishes.
    if (manager.slots[slot].releaseMode == 1) {
      manager.slots[slot].task = null;
    }
    
    // Busy is cleared last, so the slot looks free only after its cleanup is done.
    manager.slots[slot].releaseMode = 0;
    manager.slots[slot].busy = false;
  }
}
