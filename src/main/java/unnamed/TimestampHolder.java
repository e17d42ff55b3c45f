/*
 * Mutable holder for one long timestamp, which stays zero until setTimestamp is called.
 */
package unnamed;

public final class TimestampHolder {
    
    private long timestamp;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
