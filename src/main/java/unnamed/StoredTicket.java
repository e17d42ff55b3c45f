/*
 * Read-only view of an activation ticket as license status values. The license id, license type,
 * activation validTo, subscription provider URL and license expiration time are copied from a
 * LicenseParser once, in the constructor. A null ticket, or the int constructor, leaves zero
 * numbers, null or empty strings and no parsed ticket.
 */
package unnamed;

public final class StoredTicket implements LicenseStatusSource {

    public StoredTicket (int type) {
        this.sku = "";
        this.status = 0;
        this.timestamp = 0L;
    }

    @Override
    public final long getExpirationDate() {
        // The activation ticket's validTo, whereas getValidUntil gives the license terms'
        // expiration time.
        return this.timestamp;
    }

    @Override
    public final String getLicenseNumber() {
        return this.sku;
    }

    @Override
    public final int getLicenseType() {
        return this.status;
    }


    @Override
    public final String getContactUrl() {
        return this.payload;
    }


    @Override
    public final long getValidUntil() {
        return this.validUntil;
    }

    @Override
    public final LicenseParser getLicenseDetails() {
        return this.ticket;
    }


    public StoredTicket (LicenseParser ticket) {
        this.sku = null;
        this.status = 0;
        this.timestamp = 0L;
        this.payload = null;
        this.validUntil = 0;

        if (ticket != null) {
            this.sku = ticket.getActivationTicket().licenseId;
                this.ticket = ticket;
                this.status = ticket.getLicenseTerms().licenseParameters.licenseType;
                this.timestamp = ticket.getActivationTicket().validTo;
                // Subscription info is optional; without it getContactUrl returns null.
                SubscriptionInfo subscrInfo = ticket.getLicenseTerms().licenseParameters.subscriptionInfo;
                if (subscrInfo != null) {
                    this.payload = subscrInfo.providerUrl;
                }
                this.validUntil = ticket.getLicenseTerms().licenseExpirationTime;
        }
    }

    private String sku = null;
    private int status = 0;
    private long timestamp = 0;
    private String payload = null;
    private long validUntil = 0;

    private LicenseParser ticket;
}
