/*
 * Carries a message id and SKU read from a settings row; the other arguments are not kept.
 */
package unnamed;

public final class MessageRecord {
    public long messageId;
    public String sku;

    public MessageRecord(IpmRecordDao d, long i, long s, long e, String n) {
        messageId = i;
        sku = n;
    }
}
