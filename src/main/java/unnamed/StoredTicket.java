package unnamed;

public final class StoredTicket implements LicenseStatusSource {

    public StoredTicket (int type) {
        this.sku = "";
        this.status = 0;
        this.timestamp = 0L;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final String getSku() {
        return this.sku;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }


    @Override
    public final String getPayload() {
        return this.payload;
    }


    @Override
    public final long getValidUntil() {
        return this.validUntil;
    }

    @Override
    public final LicenseParser getTicket() {
        return this.ticket;
    }


    public StoredTicket (LicenseParser ticket) {
        this.sku = null;
        this.status = 0;
        this.timestamp = 0L;
        this.payload = null;
        this.validUntil = 0;

        if (ticket != null) {
            this.sku = ticket.getActivationTicket().sku;
                this.ticket = ticket;
                this.status = ticket.getLicenseTerms().details.status;
                this.timestamp = ticket.getActivationTicket().timestamp;
                SubscriptionInfo subscrInfo = ticket.getLicenseTerms().details.subscription;
                if (subscrInfo != null) {
                    this.payload = subscrInfo.providerUrl;
                }
                this.validUntil = ticket.getLicenseTerms().validUntil;
        }
    }

    private String sku = null;
    private int status = 0;
    private long timestamp = 0;
    private String payload = null;
    private long validUntil = 0;

    private LicenseParser ticket;
}
