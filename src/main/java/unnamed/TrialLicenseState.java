/*
 * Trial license data whose validity depends only on time. It holds a TrialTicketInfo and is valid
 * while the current GMT time is before that ticket's valid-until, one calendar month after the
 * Play install date. Every other answer is fixed: never blocked, always active, no subscription,
 * -1 sync and update times, no flags, not available.
 */
package unnamed;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TrialLicenseState implements LicenseData {

    @Override
    public final boolean isBlocked() {
        return false;
    }

    @Override
    public final int getStatusCode() {
        return -1;
    }

    @Override
    public final boolean isValid() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        GregorianCalendar ticketExpirationDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        ticketExpirationDate.setTimeInMillis(this.ticketInfo.getValidUntil());

        // Strictly before: at the exact expiry millisecond the trial is already invalid.
        return gregorianCalendar.before(ticketExpirationDate);
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isSubscription() {
        return false;
    }

    @Override
    public final long getLastSyncTime() {
        return -1;
    }

    @Override
    public final long getLastUpdateTime() {
        return -1;
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final LicenseStatusSource getKeyInfo() {
        return this.ticketInfo;
    }

    private final LicenseStatusSource ticketInfo = new TrialTicketInfo();
}
