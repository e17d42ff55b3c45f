/*
 * Entitlement derived from a parsed activation ticket. The constructor settles everything once in
 * parseTicket: whether the license is a subscription, its subscription state and end-date type,
 * and whether it is still valid. Later calls only return those fields, except the sync and update
 * times, which are read from settings storage each time. A ticket with status 0 is marked synced
 * and wrapped in a StoredTicket. A ticket with another status, or no ticket, yields a StoredTicket
 * that holds only an error status.
 */
package unnamed;

import com.norsavia.antivirus.BasesStorage;

import java.util.GregorianCalendar;

public final class TicketInfo implements LicenseData
{
    private LicenseStatusSource keyInfo;
    private boolean ticketValid;
    private boolean synced;
    private boolean subscription;
    /**
     * -1 until a subscription ticket is parsed; 0 when a subscription carries no subscription
     * info.
     */
    private int statusCode;
    /**
     * The subscription's end-date type; 0 otherwise.
     */
    private int flags;
    private boolean blocked;
    
    public TicketInfo(final LicenseParser ticketLicense) {
        this.keyInfo = null;
        this.ticketValid = false;
        this.synced = false;
        this.subscription = false;
        this.statusCode = -1;
        this.flags = 0;
        this.blocked = false;
        this.parseTicket(ticketLicense);
    }
    
    @Override
    public final boolean isValid() {
        return this.ticketValid;
    }
    
    @Override
    public final boolean isActive() {
        return this.synced;
    }
    
    @Override
    public final boolean isSubscription() {
        return this.subscription;
    }
    
    @Override
    public final int getStatusCode() {
        return this.statusCode;
    }
    
    @Override
    public final LicenseStatusSource getKeyInfo() {
        return this.keyInfo;
    }
    
    @Override
    public final boolean isBlocked() {
        return false;
    }
    
    private void parseTicket(final LicenseParser ticketLicense) {
        // Only a ticket with status 0 is evaluated; its start and expiry times are compared in
        // milliseconds with the clock.
        if (ticketLicense != null && ticketLicense.status == 0) {
            // License types 6 and 7 are subscriptions
            this.subscription = (ticketLicense.getLicenseTerms().licenseParameters.licenseType == 6 || ticketLicense.getLicenseTerms().licenseParameters.licenseType == 7);
            if (this.subscription) {
                final LicenseParameters parameters = ticketLicense.getLicenseTerms().licenseParameters;
                if (parameters != null) {
                    final SubscriptionInfo subscriptionInfo = parameters.subscriptionInfo;
                    if (subscriptionInfo != null) {
                        this.statusCode = subscriptionInfo.state;
                        this.flags = subscriptionInfo.endDateType;
                    }
                    else {
                        this.statusCode = 0;
                    }
                }
            }
            final GregorianCalendar gregorianCalendar = new GregorianCalendar();
            final GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
            gregorianCalendar2.setTimeInMillis(ticketLicense.getLicenseTerms().licenseStartTime);
            // A ticket that starts in the future gets status 1024 on the passed ticket object, but
            // is still evaluated below and marked synced.
            if (gregorianCalendar.getTimeInMillis() < gregorianCalendar2.getTimeInMillis()) {
                ticketLicense.status = 1024;
            }
            final TimeStamp basesInfo = BasesStorage.getInstance().getBasesInfo();
            // When the bases timestamp has priority it serves as a second clock, so a subscription
            // must be in date by both it and the device time.
            final long millis = basesInfo.isPriority() ? basesInfo.getMillis() : gregorianCalendar.getTimeInMillis();
            if (this.subscription) {
                // Subscriptions in state 0 end at the activation ticket's validTo; others end at
                // the license expiration time. For example, validTo one hour ahead of both clocks
                // gives valid, and one hour behind either clock gives invalid.
                if (this.statusCode == 0) {
                    this.ticketValid = (millis < ticketLicense.getActivationTicket().validTo && gregorianCalendar.getTimeInMillis() < ticketLicense.getActivationTicket().validTo);
                }
                else {
                    this.ticketValid = (millis < ticketLicense.getLicenseTerms().licenseExpirationTime && gregorianCalendar.getTimeInMillis() < ticketLicense.getLicenseTerms().licenseExpirationTime);
                }
            }
            else {
                // Non-subscription tickets check only the device clock against the expiration
                // time.
                this.ticketValid = (gregorianCalendar.getTimeInMillis() < ticketLicense.getLicenseTerms().licenseExpirationTime);
            }
            this.keyInfo = new StoredTicket(ticketLicense);
            this.synced = true;
        }
        else if (ticketLicense != null) {
            this.keyInfo = new StoredTicket(ticketLicense.status);
        }
        else {
            // A missing ticket is recorded with status 997.
            this.keyInfo = new StoredTicket(997);
        }
    }
    
    @Override
    public final long getLastSyncTime() {
        return SettingsStorage.getInstance().getLong("lisence_latest_synchronization_key", -1L);
    }
    
    @Override
    public final long getLastUpdateTime() {
        return SettingsStorage.getInstance().getLong("lisence_latest_update_key", -1L);
    }
    
    @Override
    public final boolean isAvailable() {
        return true;
    }
    
    @Override
    public final int getFlags() {
        return this.flags;
    }
}
