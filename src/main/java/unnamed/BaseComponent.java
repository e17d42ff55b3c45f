package unnamed;

/**
 * Plugin base whose enabled flag follows attach and detach. The flag is volatile, so other threads
 * see the latest state.
 */
public abstract class BaseComponent implements LifecyclePlugin {
    private final String name;
    private volatile boolean enabled = false;

    protected BaseComponent(String name) {
        this.name = name;
    }

    @Override
    public void attachEnvironmentWithCallbacks(ApplicationProvider environment, PluginCallbacks callbacks) {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public void attachEnvironment(ApplicationProvider environment) {
        setEnabled(true);
    }

    @Override
    public void detachEnvironment(ApplicationProvider environment) {
        setEnabled(false);
    }

    private void setEnabled(boolean b) {
        enabled = b;
    }
}
