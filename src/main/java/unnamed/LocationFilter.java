/*
 * Collects fixes from one provider and decides when enough have been gathered. offer copies each
 * fix and passes it to accept, with maxCount in fast mode or minCount otherwise. The first stored
 * fix must be accurate enough and newer than lastTime by more than minIntervalMs. Later fixes
 * replace it when they are at least as accurate and far enough apart, or, two minutes after the
 * best fix, when better than minAccuracy.
 */
package unnamed;

import android.location.Location;

public final class LocationFilter {

    private int fixCount = 0;
    private Location bestLocation = null;
    private long lastTime = 0;
    private boolean fast = false;
    private boolean accepted = false;
    private long minIntervalMs = 0;
    private int maxCount = 0;
    private int minCount = 0;
    private float minAccuracy = 0;;

    public LocationFilter(boolean fast, long minIntervalMs, int maxCount,
            int minCount, float minAccuracy, long lastFixTime) {
        this.fast = fast;
        this.minIntervalMs = minIntervalMs;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.minAccuracy = minAccuracy;
        this.lastTime = lastFixTime;
    }
    
    public Location getBestLocation() {
        return this.bestLocation;
    }
        
    public boolean isAccepted() {
        return this.accepted;
    }

    /**
     * accepted is left as it is until the next offer. With lastTime at 0, the next first fix is
     * judged on accuracy alone.
     */
    public  void reset() {
        this.fixCount = 0;
        this.bestLocation = null;
        this.lastTime = 0;
    }
    
    private void store(Location location) {
        
        // bestLocation is updated in place, so a reference obtained from getBestLocation also sees
        // later fixes.
        this.bestLocation.set(location);
        this.lastTime = location.getTime();
        this.fixCount++;
    }
    
    private void storeIfNewer(Location location) {
        if (location.getTime() > this.lastTime) {
            // Example: with lastTime 10000 and an interval of 3000, a fix at 13000 is skipped and
            // one at 13001 is stored.
            if ((location.getTime() - this.lastTime) > this.minIntervalMs) {
                this.store(location);
            }
        }
    }

    private boolean accept(int maxCount, Location location) {
        boolean rc = false;
        // Once fixCount reaches the limit, the next offer returns true. Example with limit 2: the
        // first and second fixes are stored and return false, and the third returns true.
        if (this.fixCount < maxCount) {
            if (this.bestLocation == null) {
                if ((location != null) &&
                    (location.getAccuracy() <= this.minAccuracy) &&
                    (location.getTime() > this.lastTime) &&
                    ((location.getTime() - this.lastTime) > this.minIntervalMs)) {
                    this.bestLocation = new Location(location);
                    this.store(location);
                }
            } else {
                long deltaTime = location.getTime() - this.bestLocation.getTime();
                if (location.getAccuracy() <= this.bestLocation.getAccuracy()) {
                    this.storeIfNewer(location);
                } else if ((deltaTime >= 60000) && (deltaTime < 120000)) {
                    if (location.getAccuracy() <= this.bestLocation.getAccuracy()) {
                        this.storeIfNewer(location);
                    }
                } else if ((deltaTime >= 120000) && (location.getAccuracy() < this.minAccuracy)) {
                    this.storeIfNewer(location);
                }
            }
        } else {
            rc = true;
        }
        return rc;
    }

    public synchronized boolean offer(Location location) {
        boolean rc = false;
        final Location loc = new Location(location); 
        // Only a fix at exactly 0.0, 0.0 is dropped here, and accepted keeps its last value.
        if ((loc.getLatitude() == 0.0) && (loc.getLongitude() == 0.0)) {
            rc = false;
        } else {
            if (this.fast) {
                this.accepted = this.accept(this.maxCount, loc);
            } else {
                this.accepted = this.accept(this.minCount, loc);                
            }
            rc = this.accepted;
        }
        return rc;
    }

}
