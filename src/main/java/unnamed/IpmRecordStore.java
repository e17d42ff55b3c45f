/*
 * Record store keyed by message id, used to flag a message seen or drop its record.
 */
package unnamed;

public interface IpmRecordStore {
    void markSeen(long timestamp);
    void removeRecord(long timestamp);
}
