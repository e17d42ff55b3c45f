/*
 * License object backed by an activation ticket, wrapping a TicketInfo built once in the
 * constructor. The ticket's validity picks the feature set passed to LicenseFeatureTable: flags 0
 * when valid, 2 otherwise. It is also mirrored into license settings slot 0, which getExpiryCode
 * reads back. Key details such as number, type and end time come from the ticket's StoredTicket.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public final class TicketLicenseInfo extends LicenseInfoBase
{
    /**
     * 0 for a valid ticket, 2 otherwise; written only in the constructor.
     */
    private AtomicInteger featureFlags;
    
    public TicketLicenseInfo(final LicenseParser ticket) {
        this.featureFlags = new AtomicInteger(2);
        this.info = new TicketInfo(ticket);
        this.featureFlags.getAndSet(this.info.isValid() ? 0 : 2);
        this.saveTicketState();
    }
    
    private void saveTicketState() {
        if (this.info != null) {
            final LicenseSettings licenseSettings = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);
            if (this.info.isValid()) {
                // Settings slot 0 moves from 2 to 1 once a valid ticket is seen, and is set to 2
                // for an invalid one. A valid ticket with any other stored value leaves the
                // settings unsaved.
                if ((int)licenseSettings.getValue(0) == 2) {
                    final Date date = new Date();
                    licenseSettings.setValue(0, 1);
                    licenseSettings.setValue(1, date.getHours() * date.getMinutes() * 60L * 1000L);
                    licenseSettings.save();
                }
            }
            else {
                licenseSettings.setValue(0, 2);
                licenseSettings.save();
            }
        }
    }
    
    @Override
    public final int getStatusCode() {
        return this.info.isValid() ? 9 : 10;
    }
    
    @Override
    public final int getExpiryCode() {
        if (this.info.isValid()) {
            // A valid ticket gives 8 unless slot 0 still holds 2, which gives 10; an invalid
            // ticket gives 8.
            return (int)((LicenseSettings) SettingsRegistry.getInstance().getSettings(12)).getValue(0) != 2 ? 8 : 10;
        }
        return 8;
    }
    
    @Override
    public final String getActivationCode() {
        return this.info.getKeyInfo().getLicenseNumber();
    }
    
    @Override
    public final boolean isFeatureAvailable(final int n) {
        return LicenseFeatureTable.isFeatureAllowed(n, this.featureFlags.get());
    }
    
    @Override
    public final int getLicenseType() {
        return this.info.getKeyInfo().getLicenseType();
    }
    
    @Override
    public final int getLicenseTerm() {
        // Days left, counting a partial day as a whole one: 36 hours left gives 2, 0 ms left gives
        // 1, and a passed end gives 0. Subscriptions always give 0.
        int n = 0;
        if (!this.info.isSubscription()) {
            final long n2 = this.info.getKeyInfo().getValidUntil() - new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            if (n2 >= 0L) {
                n = (int)(n2 / 86400000L) + 1;
            }
        }
        return n;
    }
    
    @Override
    public final long getStartTime() {
        return this.info.getKeyInfo().getValidUntil();
    }
    
    @Override
    public final long getExpirationTime() {
        return SettingsStorage.getInstance().getLong("lisence_creation_date_key", 0L);
    }
    
    @Override
    public final int getState() {
        return this.getLicenseTerm();
    }
    
    @Override
    public final void refresh() {
        // Deletes ticket.dat from the directory returned by getDir; the in-memory TicketInfo is
        // unchanged.
        final File file = new File(KMSApplication.appContext.getDir("", 0), "ticket.dat");
        if (file.exists()) {
            file.delete();
        }
    }
    
    @Override
    public final LicenseData getEntitlement() {
        return this.info;
    }
    
    @Override
    public final boolean isExpired() {
        return !this.info.isValid();
    }
    
    @Override
    public final boolean isActive() {
        return this.info.isActive();
    }
}
