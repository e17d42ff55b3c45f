/*
 * Builds the alarm event for a numeric id, so the scheduler can put a new instance into an event's
 * slot after that event reports progress. Most ids map to a fresh instance of one event class. Ids
 * 8, 9 and 16 read application state first, and ids 8 and 9 may yield no event. Ids 10 to 12 and
 * any id without a case return null.
 */
package unnamed;

import com.dorrarex.ipm.alarmscheduler.BbyMessageEvent;
import com.dorrarex.ipm.alarmscheduler.IpmNewsEvent;
import com.dorrarex.ipm.alarmscheduler.IpmSyncEvent;
import com.dorrarex.kts.antitheft.AtAccountExpiredEvent;
import com.dorrarex.kts.antitheft.find.LocationFindOnSingleEvent;
import com.dorrarex.kts.antitheft.remoting.AntiThiefScheduler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.BasesExpiredSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseExpireEvent;
import com.evvania.kmsshared.alarmscheduler.InAppLicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseExpireNotificationEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseRefreshEvent;
import com.evvania.kmsshared.alarmscheduler.LicenseScheduler;
import com.evvania.kmsshared.alarmscheduler.PPSingleTimeEvent;
import com.evvania.kmsshared.alarmscheduler.RateUsPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.ScannerPeriodicEvent;
import com.evvania.kmsshared.alarmscheduler.UpdaterPeriodicEvent;

import java.util.Date;

public final class AlarmEventFactoryImpl implements AlarmEventFactory {
    @Override
    public final AlarmEvent createEvent(int eventType) {
        switch (eventType) {
            case 0:
                return new ScannerPeriodicEvent();
            case 1:
                return new UpdaterPeriodicEvent();
            case 2:
                return new PPSingleTimeEvent();
            case 3:
                return new LicenseScheduler();
            case 4:
                return new BasesExpiredSingleTimeEvent();
            case 5:
                return new RateUsPeriodicEvent();
            case 6:
                return new AntiThiefScheduler();
            case 7:
                return new LocationFindOnSingleEvent();
            case 8:
                return createLicenseRefreshEvent();
            case 9:
                // Id 9 takes the license data from the application's current license status, and
                // the helper below turns it into an expire event or null.
                return createLicenseExpireEvent(((KMSApplication) KMSApplication.appContext).getLicenseSettings().getLicenseStatus().getEntitlement());
            case 13:
                return new LicenseExpireNotificationEvent();
            case 14:
                return new IpmSyncEvent();
            case 15:
                return new IpmNewsEvent();
            case 16:
                // Id 16 passes the core manager's last time value into the new event.
                return new BbyMessageEvent(KMSApplication.getInstance().getCoreManager().getLastTime());
            case 17:
                return new AtAccountExpiredEvent();
            case 18:
                return new InAppLicenseExpireEvent();
            case 19:
                return new InAppLicenseRefreshEvent();
            default:
                return null;
        }
    }

    /**
     * Reads settings group 12. Value 1 is the first refresh time and must be a Long, and value 0
     * must be an Integer, or the casts throw ClassCastException. When value 0 equals 2, no event
     * is made. Example: value 0 = 1 gives a refresh event carrying the first refresh time, while
     * value 0 = 2 gives null.
     */
    private static AlarmEvent createLicenseRefreshEvent() {
        LicenseSettings licenseSettings = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);
        long first_refresh_time = ((Long) licenseSettings.getValue(1)).longValue();
        boolean enabled = ((Integer) licenseSettings.getValue(0)).intValue() != 2;
        if (enabled) {
            return new LicenseRefreshEvent(true, first_refresh_time, 0);
        }
        return null;
    }

    /**
     * Returns null when the license has no key info, or when the chosen time is not later than
     * now.
     */
    private static AlarmEvent createLicenseExpireEvent(LicenseData licenseData) {
        if (licenseData.getKeyInfo() != null) {
            long futureTime;
            // An active subscription (state 0) expires with its ticket, anything else at the end
            // of its validity, as TicketInfo decides.
            if (licenseData.getStatusCode() == 0) {
                futureTime = licenseData.getKeyInfo().getExpirationDate();
            } else {
                futureTime = licenseData.getKeyInfo().getValidUntil();
            }
            // Example: a chosen time one hour ahead gives an event at that Date. A time equal to
            // or before now gives null, so no alarm is armed for an expiry already past.
            if (futureTime > System.currentTimeMillis()) {
                return new LicenseExpireEvent(new Date(futureTime));
            }
        }
        return null;
    }
}
