/*
 * Downloads antivirus base files and passes each update step to UI Handlers as Messages.
 * getTaskType must run first, because it builds the updater that execute, onProgress and
 * addListener use; TaskManager calls it before it starts the worker thread. A task built to wait
 * blocks in execute on the shared AtomicBoolean until something sets it and notifies, and it
 * accepts listeners only during that wait. The updater then calls onProgress with steps 0 to 4:
 * step 2 hands the temporary folder to BasesStorage, and step 4 reports the result and refreshes
 * status.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norsavia.antivirus.BasesStorage;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BasesDownloadTask implements UpdateListener, UpdateTask {
  private static final String[] baseFileNames = {"BASE000", "KMSH"};
  
  private LibraryUpdater updater;
  
  /**
   * Set by cancel; the only place it is read is the step -1 poll in onProgress.
   */
  private boolean finished = false;
  
  private boolean waitForSignal;
  
  /**
   * Handlers that get the step and progress messages; filled only through addListener.
   */
  private Set listeners;
  
  /**
   * Shared with whoever releases the task; execute waits on its monitor until it is true, and
   * addListener locks the same monitor.
   */
  private AtomicBoolean signal;
  
  public BasesDownloadTask(boolean waitForSignal, AtomicBoolean signal) {
    listeners = new HashSet();
    this.waitForSignal = waitForSignal;
    this.signal = signal;
  }
  
  @Override
  public final boolean onProgress(int step, int result) {
    boolean response = false;

    // Step -1 is a poll, so nothing is sent and the cancel state is the answer.
    if (step == -1) {
      response = finished;
    } else {
      int progress = 0;

      // Messages are built only when someone listens, but the step 2, 3 and 4 side effects below
      // run either way.
      if (listeners.size() != 0) {
        Message reply = Message.obtain();
        Bundle replyData = new Bundle();


        // Each step maps to a message code and a fixed percentage; for example, step 2 sends code
        // 2 with its result and then progress 50, while step 1 sends the server address instead of
        // a result.
        switch (step) {
          case 0:
            reply.what = 0;
            replyData.putInt("result", result);
            progress = 0;
            break;
          case 1:
            reply.what = 1;
            replyData.putString("serverAddress", updater.getUrl());
            progress = 25;
            break;
          case 2:
            reply.what = 2;
            replyData.putInt("result", result);
            progress = 50;
            break;
          case 3:
            reply.what = 3;
            replyData.putInt("result", result);
            progress = 75;
            break;
          case 4:
            reply.what = 4;
            replyData.putInt("result", result);
            progress = 100;
            break;
        }

        reply.setData(replyData);
        
        Iterator i = listeners.iterator();
        // A Message can be queued only once, so each handler gets its own copy from
        // Message.obtain(reply).
        while (i.hasNext()) {
          ((Handler) i.next()).sendMessage(Message.obtain(reply));
        }

        // A second message, code 5, carries the percentage chosen above for progress bars.
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle dt2 = new Bundle();
        dt2.putInt("result", progress);
        msg.setData(dt2);

        i = listeners.iterator();
        while (i.hasNext()) {
          ((Handler) i.next()).sendMessage(Message.obtain(msg));
        }
      }

      // Step 2 starts installing from the same updtmp folder the updater was given, with this task
      // passed along as the listener.
      if (step == 2) {
        BasesStorage.getInstance()
            .updateBases(KMSApplication.appContext.getDir("updtmp", 0).getAbsolutePath(), this);
      }

      // Step 3 is forwarded as step 4, so listeners see code 3 and then code 4, and the result
      // goes through the final reporting.
      if (step == 3) {
        onProgress(4, result);
      }

      if (step == 4) {
        reportResult(result);

        StatusNotifier.refresh();
        
        // Cloud info is refreshed only for results 0 and 1.
        if (result == 0 || result == 1) {
          CloudInfoManager.getInstance().refreshCloudInfo();
        }
      }
    }
    
    return response;
  }
  
  /**
   * Only the low byte decides success. Result 0x100 gives code 0 and is reported as event 9,
   * result 1 as event 74, and 0x105 as event 10 with code 5.
   */
  private void reportResult(int result) {
    int code = result & 0xFF;
    if (code == 0) {
      Reports.add(9, updater.getUrl());
    } else {
      if (result == 1) {
        Reports.add(74, updater.getUrl());
      } else {
        Reports.add(10, new Serializable[] { updater.getUrl(), Integer.valueOf(code) });
      }
    }
  }
  
  @Override
  public final int getTaskType() {
    int type;

    try {
      // Builds the updater from list.ksl in the app's private folder, the bases folder and the
      // updtmp folder. An IOException leaves updater unset and gives -1, and TaskManager starts
      // only type 1.
      updater = new LibraryUpdater(new File(KMSApplication.appContext.getDir("", 0), "list.ksl"), BasesStorage.getInstance().getBasesDir(), KMSApplication.appContext.getDir("updtmp", 0));
      type = 1;
    } catch (IOException e) {
      e.printStackTrace();
      type = -1;
    }

    return type;
  }

  @Override
  public final boolean isRunning() {
    // True only while a waiting task has not yet been released; a task built not to wait never
    // reports running.
    return waitForSignal ? !signal.get() : false;
  }
  
  @Override
  public final void cancel() {
    finished = true;
  }
  
  @Override
  public final int execute() {
    int result = 0;
    
    if (waitForSignal) {
      // The loop guards against early wakeups. An interrupt is printed and the wait goes on, so
      // only a true signal lets execute continue.
      synchronized (signal) {
        while (!signal.get()) {
          try {
            signal.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
    
    // Downloads the named bases with this task as the progress listener, then starts updateManager
    // with the same wait setting.
    updater.update(baseFileNames, this);
    KMSApplication.updateManager.start(waitForSignal);
    
    // Always 0; outcomes reach listeners only through the step messages.
    return result;
  }
  
  @Override
  public final boolean addListener(Handler listener) {
    boolean result = false;
    
    // The check and the add happen under the signal monitor, which execute's wait loop and the
    // releasing code also lock.
    synchronized (signal) {
      if (isRunning()) {
        listeners.add(listener);
        // Replays the updater's current status and detail, so a late listener gets the present
        // step and percentage at once.
        onProgress(updater.getStatus(), updater.getDetail());
        result = true;
      }
    }
    
    return result;
  }
  
  @Override
  public final void removeListener(Handler listener) {
    listeners.remove(listener);
  }
}
