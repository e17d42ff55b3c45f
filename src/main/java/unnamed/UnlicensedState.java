package unnamed;

public final class UnlicensedState implements LicenseData {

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
        return this.infiniteInfo;
    }


    private final InfiniteTicketInfo infiniteInfo = new InfiniteTicketInfo();
}
