package unnamed;

/**
 * Loading step run by ProgressTask; onDone marks the welcome done and moves on.
 */
final class WelcomeLoadTask implements AntiTheftFeatureHost {
    private WelcomeScreen owner = null;

    WelcomeLoadTask(WelcomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public int getProgress() {
        owner.app.initServices();
        // 100 is returned as the getProgress result once services start.
        return 100;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onDone() {
        owner.markEulaAccepted();
    }
}
