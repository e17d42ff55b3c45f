/*
 * Ticket info for the trial period. The constructor reads the Play install date and adds one
 * calendar month in a zero-offset GMT calendar, and expiration and valid-until both return that
 * instant. Type is 1, and license number, contact URL and parsed details are null.
 */
package unnamed;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public final class TrialTicketInfo implements LicenseStatusSource {

    public TrialTicketInfo () {
        long playInstallDate = SettingsRegistry.getPurchaseSettings().getPlayInstallDate();
        GregorianCalendar gregorianCalendar = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        gregorianCalendar.setTimeInMillis(playInstallDate);
        // A calendar month, not 30 days: an install on 31 January ends on the last day of February
        // at the same time of day.
        gregorianCalendar.add(GregorianCalendar.MONTH, 1);
        this.expireTime = gregorianCalendar.getTimeInMillis();
    }

    @Override
    public final long getExpirationDate() {
        return getValidUntil();
    }

    @Override
    public final String getLicenseNumber() {
        return null;
    }

    @Override
    public final int getLicenseType() {
        return 1;
    }

    @Override
    public final String getContactUrl() {
        return null;
    }

    @Override
    public final long getValidUntil() {
        return this.expireTime;
    }

    @Override
    public final LicenseParser getLicenseDetails() {
        return null;
    }

    private final long expireTime;

}
