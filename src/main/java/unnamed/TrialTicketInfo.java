package unnamed;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public final class TrialTicketInfo implements LicenseStatusSource {

    public TrialTicketInfo () {
        long playInstallDate = SettingsRegistry.getPurchaseSettings().getPlayInstallDate();
        GregorianCalendar gregorianCalendar = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        gregorianCalendar.setTimeInMillis(playInstallDate);
        gregorianCalendar.add(GregorianCalendar.MONTH, 1);
        this.expireTime = gregorianCalendar.getTimeInMillis();
    }

    @Override
    public final long getTimestamp() {
        return getValidUntil();
    }

    @Override
    public final String getSku() {
        return null;
    }

    @Override
    public final int getStatus() {
        return 1;
    }

    @Override
    public final String getPayload() {
        return null;
    }

    @Override
    public final long getValidUntil() {
        return this.expireTime;
    }

    @Override
    public final LicenseParser getTicket() {
        return null;
    }

    private final long expireTime;

}
