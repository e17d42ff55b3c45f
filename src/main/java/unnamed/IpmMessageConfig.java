/*
 * Holds the scheduling values for a message: start and stop dates, SKU, type, announcement and
 * title. Only these six of the constructor's ten arguments are kept in fields.
 */
package unnamed;

public final class IpmMessageConfig {
    public long startDate;
    public long stopDate;
    public String sku;
    public int type;
    public String announcement;
    public String title;

    public IpmMessageConfig(long startDate, long stopDate, String sku, double nNumber, int nDays, int nType, int nMode, int stateReason, String nAnnouncement, String nTitle)
    {
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.sku = sku;
        this.type = nType;
        this.announcement = nAnnouncement;
        this.title = nTitle;
    }
}
