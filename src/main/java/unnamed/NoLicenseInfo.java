/*
 * Entitlement for a license kept in the SDK key store rather than in a ticket. It never reports a
 * subscription, a block or a sync time, and it asks LicenseManager for validity and activity on
 * each call, under the LicenseManager class lock.
 */
package unnamed;

public final class NoLicenseInfo implements LicenseData
{
    private LicenseStatusSource keyInfo;
    
    public NoLicenseInfo()
    {
        this.keyInfo = new KeyLicenseInfo();
    }
    
    @Override
    public final boolean isSubscription() {
        return false;
    }
    
    @Override
    public final int getFlags() {
        return 0;
    }
    
    @Override
    public final int getStatusCode() {
        // -1 is the status the subscription formatter shows as undefined.
        return -1;
    }
    
    @Override
    public final boolean isBlocked() {
        return false;
    }
    
    @Override
    public final boolean isValid() {
        synchronized (LicenseManager.class) {
            return !LicenseManager.isCritical();
        }
    }
    
    @Override
    public final boolean isActive() {
        synchronized (LicenseManager.class) {
            return LicenseManager.isLicensed();
        }
    }
    
    @Override
    public final LicenseStatusSource getKeyInfo() {
        return this.keyInfo;
    }
    
    @Override
    public final long getLastSyncTime() {
        return -1L;
    }
    
    @Override
    public final long getLastUpdateTime() {
        return -1L;
    }
    
    @Override
    public final boolean isAvailable() {
        return false;
    }
}
