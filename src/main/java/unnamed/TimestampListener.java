/*
 * Callback that receives a single long timestamp value.
 */
package unnamed;

public interface TimestampListener {
    void onTimestamp(long timestamp);
}
