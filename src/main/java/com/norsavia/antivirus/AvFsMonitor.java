/*
 * Keeps a remote file-system monitor running only while monitoring is requested and the screen is
 * on. start and stop flip the monitoring flag and add or remove this object as a listener on the
 * shared MediaStateMonitor. Screen events flip screenOn and move a delayed FsMonitorStarter task
 * on the main-thread Handler. Both paths end in updateState. It compares the wanted state with
 * active and then either reconfigures the monitor through initScan or pauses it. The static
 * accessors take an owner and expose its private flags, monitor and updateState to code outside
 * the instance.
 */
package com.norsavia.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.norsavia.shared.SdkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.FsMonitorStarter;
import unnamed.FsMonitorStopper;
import unnamed.LocalSocketTransportFactory;
import unnamed.MediaStateListener;
import unnamed.MediaStateMonitor;
import unnamed.ResultListener;
import unnamed.RtpMonitorClient;
import unnamed.Settings2;

public class AvFsMonitor implements MediaStateListener {
   private RtpMonitorClient monitor;
   private String watchPath;
   private int scanFlags;
   private int scanLevel;
   private boolean active = false;
   /**
    * compareAndSet on this flag lets repeated start or stop calls register or remove the listener
    * only once.
    */
   private AtomicBoolean monitoring = new AtomicBoolean(false);
   /**
    * Starts true, so start() alone activates the monitor before any screen event arrives; within
    * this class only onScreenOff changes it.
    */
   private AtomicBoolean screenOn = new AtomicBoolean(true);
   private MediaStateMonitor screenReceiver = null;
   private Handler handler;
   private Context context;
   /**
    * Set true by scheduleScan and never reset in this class; while it is true, onScreenOn starts
    * no thread.
    */
   public boolean scanPending = false;
   private Runnable scanTask;

   public static AtomicBoolean getMonitoringFlag(AvFsMonitor owner) {
      return owner.monitoring;
   }

   public static AtomicBoolean getScreenOn(AvFsMonitor owner) {
      return owner.screenOn;
   }

   public static RtpMonitorClient getMonitor(AvFsMonitor owner) {
      return owner.monitor;
   }

   public static void triggerUpdate(AvFsMonitor owner) {
      owner.updateState();
   }

   public static boolean getActiveFlag(AvFsMonitor owner) {
      return owner.active;
   }

   /**
    * openFlags and openMode go to open and are also kept as the scan flags and level that initScan
    * reapplies on each activation. A null client throws, so every constructed instance has a
    * monitor.
    */
   public AvFsMonitor(int openFlags, int openMode, String monitorPath, String watchPath, Context context, Settings2 settings, ResultListener listener) throws Exception {
      // Bound to the main looper, so scanTask runs on the main thread's message queue.
      this.handler = new Handler(Looper.getMainLooper());
      this.scanTask = new FsMonitorStarter(this);
      this.monitor = RtpMonitorClient.open(new LocalSocketTransportFactory(), monitorPath, listener, settings, openFlags, openMode, 1);
      if(this.monitor == null) {
         throw new Exception("Error loading monitor!");
      } else {
         this.watchPath = watchPath;
         this.context = context;
         this.scanFlags = openFlags;
         this.scanLevel = openMode;
      }
   }

   /**
    * Calls stop so that an instance collected while monitoring drops its listener; exceptions are
    * printed, not rethrown.
    */
   @Override
   protected void finalize() {
      try {
         this.stop();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final synchronized boolean isActive() {
      return this.active;
   }

   public final void start() {
      // Only the false-to-true transition registers the receiver; updateState runs either way, so
      // a second start just re-evaluates the state.
      if(this.monitoring.compareAndSet(false, true)) {
         synchronized(this) {
            this.screenReceiver = MediaStateMonitor.getInstance();
            this.screenReceiver.register(this.context);
            this.screenReceiver.addListener(this);
         }
      }

      this.updateState();
   }

   public final void stop() {
      if(this.monitoring.compareAndSet(true, false)) {
         synchronized(this) {
            this.screenReceiver.removeListener(this);
            this.screenReceiver = null;
         }
      }

      this.updateState();
   }

   /**
    * Adds the exclusions, sets watchPath and then checks getStatus. Only a status of 0 applies the
    * stored thresholds and mode and returns true. Any other status leaves active false, so the
    * next updateState tries again.
    */
   private boolean initScan() {
      boolean started = false;
      Iterator iterator = this.context.getPackageManager().getInstalledApplications(0).iterator();

      // application data directories and storage volumes are not watched
      while(iterator.hasNext()) {
         ApplicationInfo info = (ApplicationInfo)iterator.next();
         this.monitor.addExclusion(info.dataDir);
      }

      ArrayList volumes = SdkUtils.getStorageVolumes(false);

      int index;
      for(index = 0; index < volumes.size(); ++index) {
         this.monitor.addExclusion((String)volumes.get(index));
      }

      this.monitor.addExclusion("/mnt");
      this.monitor.setPath(this.watchPath);
      if(this.monitor.getStatus() == 0) {
         this.monitor.setThresholds(this.scanFlags, 1);
         this.monitor.setMode(this.scanLevel);
         started = true;
      }

      return started;
   }

   /**
    * Wanted state is monitoring && screenOn. For example, with monitoring on and the screen off,
    * shouldRun is false and an active monitor is paused. When active already matches, nothing is
    * sent. notifyAll wakes threads waiting on this object once activation succeeds.
    */
   private synchronized void updateState() {
      boolean shouldRun = true;
      if(!this.monitoring.get() || !this.screenOn.get()) {
         shouldRun = false;
      }

      if(this.active != shouldRun) {
         if(shouldRun) {
            if(this.initScan()) {
               this.active = true;
               this.notifyAll();
            }
         } else {
            this.monitor.pause();
            this.active = false;
         }
      }
   }

   /**
    * The flags are stored for the next initScan and, if active, pushed at once with the same
    * second argument 1 that initScan uses.
    */
   public final synchronized void setScanFlags(int flags) {
      this.scanFlags = flags;
      if(this.active) {
         this.monitor.setThresholds(flags, 1);
      }

   }

   /**
    * The level is stored for the next initScan and, if active, applied at once.
    */
   public final synchronized void setScanLevel(int level) {
      this.scanLevel = level;
      if(this.active) {
         this.monitor.setMode(level);
      }

   }

   /**
    * Removing before posting keeps at most one pending scanTask, so a burst of events pushes it
    * back to 1500 ms after the last one.
    */
   private void scheduleScan(long delay) {
      this.handler.removeCallbacks(this.scanTask);
      this.handler.postDelayed(this.scanTask, 1500L);
      this.scanPending = true;
   }

   /**
    * Cancels the pending task and pauses through updateState before the task is posted again.
    */
   private void onScreenOff() {
      this.handler.removeCallbacks(this.scanTask);
      this.screenOn.set(false);
      this.updateState();
      this.scheduleScan(1500L);
   }

   private void onUserActivity() {
      this.scheduleScan(1500L);
   }

   /**
    * Starts a FsMonitorStopper thread only when no scan is pending, screenOn is true and
    * monitoring is on.
    */
   private void onScreenOn() {
      if(!this.scanPending && this.screenOn.get() && this.monitoring.get()) {
         (new Thread(new FsMonitorStopper(this))).start();
      }

   }

   /**
    * Events are ignored while not monitoring. on=false is treated as screen-off, and an on event
    * with the SCREEN_ON action goes to onScreenOn. Any other on event counts as user activity and
    * reschedules scanTask.
    */
   @Override
   public final void onMediaStateChanged(boolean on, Intent intent) {
      if(this.monitoring.get()) {
         if(!on) {
            this.onScreenOff();
         } else if(intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            this.onScreenOn();
         } else {
            this.onUserActivity();
         }
      }

   }
}
