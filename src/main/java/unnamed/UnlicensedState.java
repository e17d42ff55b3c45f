/*
 * License data that never lapses: always valid and active, never blocked, no subscription, -1 sync
 * and update times, no flags, not available. Its key info is an InfiniteTicketInfo whose dates are
 * Long.MAX_VALUE, and FirstRunLicenseState wraps it as its entitlement.
 */
package unnamed;

public final class UnlicensedState implements LicenseData {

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
        return true;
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
        return this.infiniteInfo;
    }


    private final InfiniteTicketInfo infiniteInfo = new InfiniteTicketInfo();
}
