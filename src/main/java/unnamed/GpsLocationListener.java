/*
 * Receives LocationManager callbacks on the search thread's looper. Provider and GPS status
 * changes switch the enabled flags of LocationProviderController. Usable fixes go to
 * GpsFindThread.onLocation, and once that accepts one the looper is quit, ending the current pass.
 */
package unnamed;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public final class GpsLocationListener implements GpsStatus.Listener, LocationListener {

    private GpsFindThread owner = null;
    private LocationProviderController providerMonitor;

    GpsLocationListener(GpsFindThread owner, LocationManager locationManager, LocationProviderController providerMonitor) {
        this.owner = owner;
        this.providerMonitor = providerMonitor;
    }

    public void onGpsStatusChanged(int event) {
        // Only start and stop events change state; first-fix and satellite events are ignored.
        switch (event) {
        	case GpsStatus.GPS_EVENT_STARTED:
        		this.providerMonitor.setGpsEnabled(true);
        		break;
        	case GpsStatus.GPS_EVENT_STOPPED:
        		this.providerMonitor.setGpsEnabled(false);
                break;
        	default:
    	}
    }

    public void onLocationChanged(Location location) {
        // Fixes with a latitude or longitude of exactly 0.0 are dropped before they reach the
        // filters.
        if ((location.getLatitude() != 0.0) && (location.getLongitude() != 0.0)) {
            final boolean report = this.owner.onLocation(location);
            // Quitting the looper makes Looper.loop in GpsLocationThread return, so the listener
            // is unregistered and the pass finishes.
            if (report) {
                this.owner.quitLooper();
            }
        }
    }

    public void onProviderDisabled(String provider) {
    	if (provider.equals("gps")) {
    		this.providerMonitor.setGpsEnabled(false);
    	} else if (provider.equals("network")) {
    		this.providerMonitor.setNetworkEnabled(false);
    	}
    }

    public void onProviderEnabled(String provider) {
    	if (provider.equals("gps")) {
    		this.providerMonitor.setGpsEnabled(true);
    	} else if (provider.equals("network")) {
    		this.providerMonitor.setNetworkEnabled(true);
    	}
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    	// Any status other than AVAILABLE, such as out of service or temporarily unavailable,
    	// marks the provider disabled.
    	boolean available = (status == LocationProvider.AVAILABLE);
    	if (provider.equals("gps")) {
    		this.providerMonitor.setGpsEnabled(available);
    	} else if (provider.equals("network")) {
    		this.providerMonitor.setNetworkEnabled(available);
    	}
    	if (!provider.equals("gps") && !provider.equals("passive")) {
    		provider.equals("network");
    	}
    }

}
