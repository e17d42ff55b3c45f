package unnamed;

/**
 * PluginCallbacks with no behaviour added.
 */
public final class NoOpListener implements PluginCallbacks {
}
