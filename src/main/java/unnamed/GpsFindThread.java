/*
 * Runs one location search for a GpsLocationCommand as a series of passes. Each pass takes a wake
 * lock and starts a LocationCheckThread. runGpsLoop then starts a GpsLocationThread, whose looper
 * delivers fixes to onLocation, and blocks until that thread signals through providerReady and
 * threadMonitor. onLocation feeds the command's filters under the command's lock and hands an
 * accepted best fix to the command. Between passes this thread sleeps on wakeMonitor until wakeUp
 * is called from the command's retryFix. The loop ends once the command is located or its fix
 * count reaches 3, and the in-flight flag, located flag and fix count are then cleared.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GpsFindThread extends Thread {

    /**
     * Set and cleared by GpsLocationThread under looperLock. It is non-null only while that thread
     * owns a prepared looper.
     */
    Looper looper;
    private PowerManager.WakeLock wakeLock;
    private LocationCheckThread locationThreadRef = null;
    private boolean fastMode = false;
    private Object wakeMonitor = new Object();
    /**
     * Records a wakeUp that arrives before run starts waiting, so the request is not lost.
     */
    private AtomicBoolean wakeRequested = new AtomicBoolean();
    private GpsLocationCommand owner;
    private boolean useTimeout;
    private Object syncLock = null;
    private LocationFilter gpsFilter = null;
    private LocationFilter networkFilter = null;
    Object looperLock = new Object();
    private GpsLocationThread networkThread = null;
    Object threadMonitor = new Object();
    /**
     * Set by GpsLocationThread when it finishes. runGpsLoop consumes it with compareAndSet, so
     * each pass waits for its own thread.
     */
    AtomicBoolean providerReady = new AtomicBoolean();

    public GpsFindThread(GpsLocationCommand owner, Object syncLock, boolean useTimeout) {
        this.owner = owner;
        this.syncLock = syncLock;
        this.useTimeout = useTimeout;
    }
    
    public void setFilters(LocationFilter gps, LocationFilter network) {
        
        this.gpsFilter = gps;
        this.networkFilter = network;
    }
    
    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public boolean isOwnerLocated() {
        return this.owner.isLocationAvailable();
    }
        
    public synchronized boolean onLocation(Location location) {
        boolean acceptedLocation = false;
        if ((location != null)) {
            // syncLock is the command's lock, the same one createFilters holds, so the filters are
            // not replaced while a fix is being offered and checked.
            synchronized (this.syncLock) {
                if (location.getProvider().compareTo(LocationManager.GPS_PROVIDER) == 0) {
                    this.gpsFilter.offer(location);
                } else if (location.getProvider().compareTo(LocationManager.NETWORK_PROVIDER) == 0) {
                    this.networkFilter.offer(location);
                }
                // The GPS filter wins when both filters are accepted. A filter is reset only after
                // the command takes its best fix.
                if (this.gpsFilter.isAccepted()) {
                    acceptedLocation = this.owner.onLocation(this.gpsFilter.getBestLocation());
                    if (acceptedLocation) {
                        this.gpsFilter.reset();
                    }
                } else if (this.networkFilter.isAccepted()) {
                    acceptedLocation = this.owner.onLocation(this.networkFilter.getBestLocation());
                    if (acceptedLocation) {
                        this.networkFilter.reset();
                    }
                }
            }
        }
        return acceptedLocation;
    }

    @Override
    public final void run() {
        Timer timer = null;
        if (this.useTimeout) {
            timer = new Timer();
            // Used only for text replies. After 310 s, FailureReportTask sends the failure report
            // from the timer's thread unless the timer is cancelled first.
            timer.schedule(new FailureReportTask(this), 310000L);
        }
        // Example: an attempt with fix count 3 still runs one pass, while a count of 4 skips the
        // loop.
        while (!this.ownerLocated() && this.owner.getFixCount() <= 3) {
            Context ctx = KMSApplication.appContext;
            this.wakeLock = WakeLockUtils.acquireWakeLock(ctx, "KmsGpsFindWakeLock");
            this.locationThreadRef = new LocationCheckThread(this, this.fastMode);
            this.locationThreadRef.setPriority(3);
            this.locationThreadRef.start();

            runGpsLoop();

            // The check thread is woken and joined before the result of the pass is read.
            this.locationThreadRef.wakeUp();
            if (this.locationThreadRef.isAlive()) {
                try {
                    this.locationThreadRef.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!this.ownerLocated()) {
                if (this.owner.getFixCount() < 3) {
                    KMSApplication.taskScheduler.onProgress(7);
                    WakeLockUtils.releaseWakeLock(this.wakeLock);
                    this.wakeLock = null;
                    synchronized (this.wakeMonitor) {
                        // A wake request that is already pending is consumed without waiting;
                        // otherwise the thread waits until wakeUp and then clears the flag. The
                        // wake lock is released first, so the device may sleep while idle.
                        if (!this.wakeRequested.compareAndSet(true, false)) {
                            try {
                                this.wakeMonitor.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            this.wakeRequested.getAndSet(false);
                        }
                    }
                    continue;
                } else {
                    // Once the count reaches 3: with a timeout, the timer is left running so its
                    // task sends the failure later; without one, the failure is sent now.
                    if (this.useTimeout) {
                        timer = null;
                        break;
                    } else {
                        this.sendFailure();
                        break;
                    }
                }
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        // Clearing these lets the command accept a new request, which then starts unlocated and
        // with a stored count of 0.
        GpsLocationCommand.clearInFlight();
        this.owner.clearLocated();
        this.owner.resetFixCount();

        WakeLockUtils.releaseWakeLock(this.wakeLock);
        this.wakeLock = null;
    }
    
    private boolean ownerLocated() {
        return this.owner.isLocated();
    }
    
    /**
     * Error code 8 is the code the command turns into the no-coordinates text for text replies.
     */
    public void sendFailure() {
        try {
            this.owner.sendCommand(8);
        }
        catch (WrongSynchDataException e) {
            Log.e("KMS", "GpsHandlerThread::sendFailreport() Critical problem. The program doesn't have Synchronization Id set");
            e.printStackTrace();
        }
    }    
    
    public void quitLooper() {
        synchronized (this.looperLock) {
            // The looper is null once GpsLocationThread has left its loop, so a late call does
            // nothing.
            if (this.looper != null) {
                this.looper.quit();
            }
        }
    }
    
    public void wakeUp() {
        // The flag is set before notifying, so a run that has not started waiting yet still sees
        // it.
        this.wakeRequested.getAndSet(true);
        synchronized (this.wakeMonitor) {
            this.wakeMonitor.notifyAll();
        }
    }

    private void runGpsLoop() {
        // This object is passed as both owner and callback.
        this.networkThread = new GpsLocationThread(this, this);
        this.networkThread.start();
        synchronized (this.threadMonitor) {
            // The loop covers a signal that came before the wait, and wakeups that happen without
            // the flag being set.
            while (!this.providerReady.compareAndSet(true, false)) {
                try {
                    this.threadMonitor.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Joined so the thread has fully ended before the pass is judged.
        if (this.networkThread.isAlive()) {
            try {
                this.networkThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.networkThread = null;
    }
    
}
