/*
 * Owns the looper for one pass of GpsFindThread. It clears aiding data, prepares a looper and
 * publishes it to the owner. It then registers a GpsLocationListener for GPS status and for gps
 * and network updates every 1000 ms with no distance limit, delivered on that looper. After the
 * loop is quit, it unregisters, clears the owner's looper and signals providerReady so runGpsLoop
 * can return.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.evvania.kmsshared.KMSApplication;

final class GpsLocationThread extends Thread {
    
    private GpsFindThread owner = null;
    private GpsFindThread callback = null;

    GpsLocationThread(GpsFindThread owner, GpsFindThread callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        boolean turnOn = false;
        final LocationManager locationManager = (LocationManager)KMSApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        final LocationProviderController monitor = LocationProviderController.getInstance(KMSApplication.appContext, false);
    	LocationProviderController.deleteGpsAidingData();
    	LocationProviderController.deleteNetworkAidingData();
        GpsLocationListener listener = null;
        // The lock is held while the looper is published and updates are requested, so quitLooper
        // cannot act on a half set-up looper.
        synchronized (this.owner.looperLock) {
            Looper.prepare();
            this.owner.looper = Looper.myLooper();
            listener = new GpsLocationListener(this.callback, locationManager, monitor);
            try {
                // GpsStatus listeners are refused for apps targeting Android 12 and later.
                locationManager.addGpsStatusListener(listener);
            }
            catch (UnsupportedOperationException e) {
            }
            try {
                locationManager.requestLocationUpdates("gps", 1000L, 0.0f, listener, this.owner.looper);
                turnOn = true;
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            try {
                locationManager.requestLocationUpdates("network", 1000L, 0.0f, listener, this.owner.looper);
                turnOn = true;
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // If neither provider could be requested, the loop is skipped and the pass ends at once
        // with no fix.
        if (turnOn) {
            Looper.loop();
        }
        synchronized (this.owner.looperLock) {
            try {
                locationManager.removeGpsStatusListener(listener);
            }
            catch (UnsupportedOperationException e) {
            }
            locationManager.removeUpdates(listener);
            this.owner.looper = null;
        }
        // The flag is set before notifyAll, so a waiter that checks it first does not miss the
        // signal.
        this.owner.providerReady.getAndSet(true);
        synchronized (this.owner.threadMonitor) {
            this.owner.threadMonitor.notifyAll();
        }
    }
}
