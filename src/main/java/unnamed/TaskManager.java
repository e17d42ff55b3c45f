/*
 * Runs update tasks in eight numbered slots, each task on its own SlotWorkerThread. startTask and
 * cancelSlot are synchronized. A slot stays busy from occupySlot until its worker finishes
 * execute, and a busy slot refuses a new task.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskManager {
  TaskSlot[] slots;
  
  public TaskManager() {
    // Valid slot numbers are 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
    slots = new TaskSlot[8];
    
    for (int p = 0; p < 8; p++) {
      slots[p] = new TaskSlot(this);
    }
  }
  
  public final synchronized TaskStartResult startTask(int slotNum, UpdateTask task, int releaseMode, AtomicBoolean cancelFlag) {
    TaskStartResult res = new TaskStartResult(this);
    
    // Status -2 means the slot is still busy.
    if (slots[slotNum].busy) {
      res.status = -2;
    } else {
      // getTaskType runs here on the caller's thread before the worker starts; for the bases
      // download it also builds the updater.
      if (task.getTaskType() == 1) {
        // The slot gets release mode 1, so the worker drops the task after execute.
        occupySlot(slotNum, task, 1, cancelFlag);
        res.thread = new SlotWorkerThread(this, slotNum);
        res.thread.start();
        res.status = 0;
      }
    }
    
    return res;
  }
  
  public final boolean isBusy(int slotNum) {
    return slots[1].busy;
  }
  
  public final boolean isSlotTaskRunning(int slotNum) {
    return slots[1].busy ? slots[1].task.isRunning() : false;
  }
  
  public final boolean addSlotListener(int slotNum, Handler listener) {
    boolean result = false;
    
    if (slots[1].task != null) {
      result = slots[1].task.addListener(listener);
      // After the listener is added, the flag is set to true and notified under its monitor. A
      // task waiting on that same flag in execute, as the bases download does, starts only once a
      // listener is attached.
      if (slots[1].cancelFlag != null) {
        synchronized (slots[1].cancelFlag) {
          slots[1].cancelFlag.set(true);
          slots[1].cancelFlag.notify();
        }
      }
    }
    
    return result;
  }
  
  public final void removeSlotListener(int slotNum, Handler listener) {
    if (slots[1].task != null) {
      slots[1].task.removeListener(listener);
    }
  }
  
  private void occupySlot(int slotNum, UpdateTask task, int deleteFlag, AtomicBoolean cancelFlag) {
    slots[slotNum].busy = true;
    slots[slotNum].task = task;
    slots[slotNum].releaseMode = deleteFlag;
    slots[slotNum].cancelFlag = cancelFlag;
  }
  
  public final synchronized boolean cancelSlot(int slotNum) {
    boolean result = true;
    
    // Returns false when nothing is running; otherwise the task's own cancel decides what stops.
    if (!slots[1].busy) {
      result = false;
    } else {
      slots[1].task.cancel();
    }
    
    return result;
  }
}
