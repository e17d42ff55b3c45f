package unnamed;

public final class InfiniteTicketInfo extends BaseLicenseStatus {

    @Override
    public final long getTimestamp() {
        return Long.MAX_VALUE;
    }

    @Override
    public final String getSku() {
        return null;
    }

    @Override
    public final int getStatus() {
        return 8;
    }

    @Override
    public final String getPayload() {
        return null;
    }

    @Override
    public final long getValidUntil() {
        return Long.MAX_VALUE;
    }
}
