package unnamed;

/**
 * Implementations must report isEnabled() as true after attachEnvironment and as false after
 * detachEnvironment. PluginManagerImpl asserts both.
 */
interface LifecyclePlugin extends NamedItem {

    boolean isEnabled();

    /**
     * Enable plugin and pass environment to it.
     * @param app container for plugin that provides plugin with access to application components and services.
     */
    void attachEnvironment(ApplicationProvider app);

    /**
     * Pass environment with callbacks to plugin.
     * @param app container for plugin that provides plugin with access to application components and services.
     * @param callbacks callbacks for reaction on plugin functionality.
     */
    void attachEnvironmentWithCallbacks(ApplicationProvider app, PluginCallbacks callbacks);

    /**
     * Disable plugin which does not receive any events anymore.
     * @param app container for plugin that provides plugin with access to application components and services.
     */
    void detachEnvironment(ApplicationProvider app);
}
