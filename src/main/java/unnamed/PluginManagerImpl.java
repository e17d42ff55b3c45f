package unnamed;

import com.evvania.kmsshared.KMSLog;

import java.util.HashMap;
import java.util.Map;

public class PluginManagerImpl implements PluginManager {
    private static final String LOG_TAG = PluginManagerImpl.class.getSimpleName();
    /**
     * Every plugin receives this same no-op callbacks object.
     */
    private final PluginCallbacks listener = new NoOpListener();
    /**
     * Maps plugin name to LifecyclePlugin. Every access synchronizes on this map.
     */
    private final Map plugins;
    private final ApplicationProvider appProvider;

    public PluginManagerImpl(ApplicationProvider app) {
        plugins = new HashMap();
        appProvider = app;
    }

    /**
     * Add plugin to the known list, instantiate it.
     * It will be disabled by default, so it will not receive any application events.
     * @param clazz extending LifecyclePlugin
     * @return true if plugin successfully instantiated, helpful in external plugin loading.
     */
    @Override
    public final boolean addPlugin(Class clazz) {
        synchronized (plugins) {
            // The lock is held while the plugin is constructed and attached.
            return instantiatePlugin(clazz);
        }
    }

    private boolean instantiatePlugin(Class clazz) {
        boolean result = false;
        try {
            // Needs an accessible no-argument constructor. Any other exception the constructor
            // throws reaches the caller.
            Object obj = clazz.newInstance();
            // A class that does not implement LifecyclePlugin is still constructed, then dropped,
            // and the method returns false.
            if (obj instanceof LifecyclePlugin) {
                LifecyclePlugin plugin = (LifecyclePlugin) obj;
                plugin.attachEnvironmentWithCallbacks(appProvider, listener);
                // A plugin whose name is already present replaces the earlier one, and the earlier
                // one is not detached.
                plugins.put(plugin.getName(), plugin);
                result = true;
            }
        } catch (InstantiationException e) {
            KMSLog.a(LOG_TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            KMSLog.a(LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    private NamedItem findPlugin(String feature) {
        // Java monitors are reentrant, so callers that already hold this lock can call findPlugin.
        synchronized (plugins) {
            return (NamedItem) plugins.get(feature);
        }
    }

    /**
     * Return NamedItem by name.
     * @param feature feature by which we can get "feature" implementation
     * @return NamedItem or null
     */
    @Override
    public final NamedItem getPlugin(String feature) {
        LifecyclePlugin result = null;
        synchronized (plugins) {
            LifecyclePlugin namedItem = (LifecyclePlugin) findPlugin(feature);
            // Returns null both for an unknown name and for a plugin that is not enabled.
            if (namedItem != null && namedItem.isEnabled()) {
                result = namedItem;
            }
        }
        return result;
    }

    /**
     * Enable plugin and pass environment to it.
     * @param feature feature of plugin
     */
    @Override
    public final boolean enablePlugin(String feature) {
        boolean result = false;
        synchronized (plugins) {
            LifecyclePlugin plugin = (LifecyclePlugin) findPlugin(feature);
            if (plugin != null) {
                // Returns false if the plugin is already enabled.
                if (!plugin.isEnabled()) {
                    plugin.attachEnvironment(appProvider);
                    // This check runs only when assertions are enabled.
                    assert plugin.isEnabled() : "Developer error: plugin must be enabled after call enable()!";
                    result = true;
                }
            } else {
                KMSLog.c(LOG_TAG, "Trying to enable plugin which was not added, may be because of error: " + feature);
            }
        }
        return result;
    }

    /**
     * Disable plugin which does not receive any events anymore.
     * @param feature feature of plugin
     */
    @Override
    public final boolean disablePlugin(String feature) {
        boolean result = false;
        synchronized (plugins) {
            LifecyclePlugin plugin = (LifecyclePlugin) findPlugin(feature);
            // Returns false if the name is unknown or the plugin is already disabled.
            if (plugin != null && plugin.isEnabled()) {
                plugin.detachEnvironment(appProvider);
                assert !plugin.isEnabled() : "Developer error: plugin must be disabled after call disable()!";
                result = true;
            }
        }
        return result;
    }
}
