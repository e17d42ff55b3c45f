package unnamed;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TrialLicenseState implements LicenseData {

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final int getErrorCode() {
        return -1;
    }

    @Override
    public final boolean isValid() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        GregorianCalendar ticketExpirationDate = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        ticketExpirationDate.setTimeInMillis(this.ticketInfo.getValidUntil());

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
    public final long getLastCheckTime() {
        return -1;
    }

    @Override
    public final long getNextCheckTime() {
        return -1;
    }

    @Override
    public final int getTypeCode() {
        return 0;
    }

    @Override
    public final boolean isRecurring() {
        return false;
    }

    @Override
    public final LicenseStatusSource getTicketInfo() {
        return this.ticketInfo;
    }

    private final LicenseStatusSource ticketInfo = new TrialTicketInfo();
}
