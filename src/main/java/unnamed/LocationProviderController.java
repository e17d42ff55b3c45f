package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

/**
 * Knows whether the GPS and network location providers are on; the search listener reports their
 * changes, and toggleAndWait waits for one to come on.
 */
public final class LocationProviderController {
    private static LocationProviderController instance;

    private final LocationManager locationManager;
    private final Object lock = new Object();
    private boolean gpsEnabled;
    private boolean networkEnabled;

    private LocationProviderController(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        refresh();
    }

    /**
     * @param refresh read the providers' state again from the system
     */
    public static synchronized LocationProviderController getInstance(Context context, boolean refresh) {
        if (instance == null) {
            instance = new LocationProviderController(context);
        } else if (refresh) {
            instance.refresh();
        }
        return instance;
    }

    private void refresh() {
        boolean gps = isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        synchronized (this.lock) {
            this.gpsEnabled = gps;
            this.networkEnabled = network;
            this.lock.notifyAll();
        }
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return this.locationManager != null && this.locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
            return false;
        }
    }

    /**
     * Drops the GPS assistance data so the next fix is a fresh one.
     */
    public static void deleteGpsAidingData() {
        sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data");
    }

    /**
     * Asks the network provider to refresh its data.
     */
    public static void deleteNetworkAidingData() {
        sendExtraCommand(LocationManager.NETWORK_PROVIDER, "force_time_injection");
    }

    private static void sendExtraCommand(String provider, String command) {
        LocationManager manager = (LocationManager) KMSApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.sendExtraCommand(provider, command, new Bundle());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setGpsEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.gpsEnabled = enabled;
            this.lock.notifyAll();
        }
    }

    public void setNetworkEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.networkEnabled = enabled;
            this.lock.notifyAll();
        }
    }

    public boolean isLocationEnabled() {
        refresh();
        synchronized (this.lock) {
            return this.gpsEnabled || this.networkEnabled;
        }
    }

    /**
     * Waits up to timeout milliseconds for a location provider to be on.
     *
     * @return whether location is on
     */
    public boolean toggleAndWait(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!isLocationEnabled()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            synchronized (this.lock) {
                try {
                    this.lock.wait(Math.min(left, 500L));
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
