/*
 * License state for the free first-run period: it wraps an UnlicensedState and records when the
 * free license began. The constructor reads the stored install date from the purchase settings. On
 * first run, when that value is 0, it stamps the current GMT time and writes it back, so later
 * instances reuse the same moment. Term and state report Integer.MAX_VALUE, it never expires, and
 * a fixed set of feature numbers is blocked.
 */
package unnamed;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public final class FirstRunLicenseState extends LicenseInfoBase {

    @Override
    public final int getStatusCode() {
         return 10;
    }

    @Override
    public final int getExpiryCode() {
        return 10;
    }

    @Override
    public final void refresh() {

    }


    @Override
    public final LicenseData getEntitlement () {
        return licenseState;
    }


    @Override
    public final String getActivationCode() {
        // Resolves to null, since the wrapped UnlicensedState's key info is an InfiniteTicketInfo
        // with no license number.
        return this.licenseState.getKeyInfo().getLicenseNumber();
    }

    /**
     * Features 1, 2, 7, 10, 18, 21, 22, 36 and 39 are off, and 19 follows whether the mode
     * settings report the current mode. Every other number is allowed: feature 5 returns true,
     * feature 18 false.
     */
    @Override
    public final boolean isFeatureAvailable(int feature) {
        boolean result = true;
        switch (feature) {
            case 1:
            case 2:
            case 7:
            case 10:
            case 21:
            case 22:
            case 36:
            case 39: {
                result =false;
                break;
            }
            case 18: {
                result = false;
                break;
            }
            case 19: {
                result = SettingsRegistry.getModeSettings().isCurrentMode();
            }
        }
        return result;
    }

    @Override
    public final int getLicenseType() {
        // Resolves to 8 through the InfiniteTicketInfo key info.
        return this.licenseState.getKeyInfo().getLicenseType();
    }

    @Override
    public final int getLicenseTerm() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final long getStartTime() {
        // Resolves to Long.MAX_VALUE, the InfiniteTicketInfo valid-until value.
        return this.licenseState.getKeyInfo().getValidUntil();
    }

    @Override
    public final long getExpirationTime() {
        // The recorded first-run time in milliseconds.
        return this.startTime;
    }

    @Override
    public final int getState() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final boolean isExpired() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }


    private final long startTime;


    private final LicenseData licenseState = new UnlicensedState();

    public FirstRunLicenseState () {
        LicenseSettings s = SettingsRegistry.getPurchaseSettings();
        long freeLicenseInstalledTime = s.getFreeLicenseInstalledDate();
        if (freeLicenseInstalledTime == 0) {
            // Zero means no date was stored yet; the new time is saved at once so the start stays
            // fixed on later runs.
            this.startTime = new GregorianCalendar(new SimpleTimeZone(0, "GMT")).getTimeInMillis();
            s.setFreeLicenseInstalledDate(this.startTime);
        } else {
            this.startTime = freeLicenseInstalledTime;
        }
    }
}
