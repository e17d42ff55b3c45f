/*
 * License object for a key kept in the license SDK, with a NoLicenseInfo entitlement. Type, number
 * and end time come through that entitlement's KeyLicenseInfo. Features, days left, install date,
 * work days and expiry are asked from LicenseManager directly.
 */
package unnamed;

import com.norsavia.license.LicenseException;

public final class TrialLicenseInfo extends LicenseInfoBase
{
    private LicenseData licenseInfo;
    
    public TrialLicenseInfo() {
        this.licenseInfo = new NoLicenseInfo();
    }
    
    @Override
    public final String getActivationCode() {
        return this.licenseInfo.getKeyInfo().getLicenseNumber();
    }
    
    @Override
    public final boolean isFeatureAvailable(final int n) {
        return LicenseManager.isFeatureEnabled(n);
    }
    
    @Override
    public final int getStatusCode() {
        // 3 while the SDK does not report a critical state, 10 once it does.
        return this.isExpired() ? 10 : 3;
    }
    
    @Override
    public final int getExpiryCode() {
        return 10;
    }
    
    @Override
    public final int getLicenseType() {
        return this.licenseInfo.getKeyInfo().getLicenseType();
    }
    
    @Override
    public final int getLicenseTerm() {
        int daysLeft = 0;
        synchronized (LicenseManager.class) {
            try {
                // SDK failures are printed and leave 0 days.
                daysLeft = LicenseManager.getDaysLeft();
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
        }
        return daysLeft;
    }
    
    @Override
    public final long getStartTime() {
        return this.licenseInfo.getKeyInfo().getValidUntil();
    }
    
    @Override
    public final long getExpirationTime() {
        long licenseInstallDate = 0L;
        synchronized (LicenseManager.class) {
            try {
                licenseInstallDate = LicenseManager.getLicenseInstallDate();
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
            // The SDK install date is in seconds and is scaled to milliseconds, so a failed read
            // gives 0.
            return licenseInstallDate * 1000L;
        }
    }
    
    @Override
    public final int getState() {
        int n = 0;
        synchronized (LicenseManager.class) {
            try {
                n = LicenseManager.getLicenseWorkDays();
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
        }
        return n;
    }
    
    @Override
    public final void refresh() {
        // Removes the key at index 0 when any key is stored, after closing the storage read handle
        // and reactivating the SDK. This is the same sequence ActivationResponseParser runs before
        // installing.
        synchronized (LicenseManager.class) {
            try {
                if (LicenseManager.getNumberOfKeys() > 0) {
                    LicenseManager.closeStorageFDRead();
                    LicenseManager.activate();
                    LicenseManager.removeLicense2(0);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public final LicenseData getEntitlement() {
        return this.licenseInfo;
    }
    
    @Override
    public final boolean isExpired() {
        // Reads the SDK without taking the LicenseManager class lock, unlike isActive.
        return LicenseManager.isCritical();
    }
    
    @Override
    public final boolean isActive() {
        synchronized (LicenseManager.class) {
            return LicenseManager.isLicensed();
        }
    }
}
