package unnamed;

/**
 * Plugins are keyed by name. An added plugin starts disabled and only receives events after
 * enablePlugin.
 */
public interface PluginManager {
    /**
     * Return NamedItem by name.
     * @param feature feature by which we can get "feature" implementation
     * @return NamedItem or null
     */
    NamedItem getPlugin(String feature);

    /**
     * Add plugin to the known list, instantiate it.
     * It will be disabled by default, so it will not receive any application events.
     * @param clazz extending LifecyclePlugin
     * @return true if plugin successfully instantiated, helpful in external plugin loading.
     */
    boolean addPlugin(Class clazz);

    /**
     * Enable plugin and pass environment to it.
     * @param feature feature of plugin
     * @return true if plugin was enabled
     */
    boolean enablePlugin(String feature);

    /**
     * Disable plugin which does not receive any events anymore.
     * @param feature feature of plugin
     * @return true if plugin was disabled
     */
    boolean disablePlugin(String feature);

}
