/*
 * Key info with no end: expiration and valid-until are Long.MAX_VALUE, type is 8, and license
 * number and contact URL are null. UnlicensedState uses it as its key info.
 */
package unnamed;

public final class InfiniteTicketInfo extends BaseLicenseStatus {

    @Override
    public final long getExpirationDate() {
        return Long.MAX_VALUE;
    }

    @Override
    public final String getLicenseNumber() {
        return null;
    }

    @Override
    public final int getLicenseType() {
        return 8;
    }

    @Override
    public final String getContactUrl() {
        return null;
    }

    @Override
    public final long getValidUntil() {
        return Long.MAX_VALUE;
    }
}
