package unnamed;

/**
 * Callbacks a plugin may use to report back to the plugin manager; a plugin gets them with
 * LifecyclePlugin.attachEnvironmentWithCallbacks. None are defined yet (see NoOpListener).
 */
public interface PluginCallbacks {
}
