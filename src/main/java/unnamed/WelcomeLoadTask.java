package unnamed;

/**
 * Loading step run by ProgressTask; onLoadFinished marks the welcome done and moves on.
 */
final class WelcomeLoadTask implements AntiTheftFeatureHost {
    private WelcomeScreen owner = null;

    WelcomeLoadTask(WelcomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public int load() {
        owner.app.initServices();
        // 100 is returned as the load result once services start.
        return 100;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onLoadFinished() {
        owner.markEulaAccepted();
    }
}
