package unnamed;

import android.content.ComponentName;
import android.content.Context;

/**
 * Static helper that switches a manifest component on or off at runtime.
 */
public final class ComponentEnabler {
    private ComponentEnabler() {
    }

    public static void setEnabled(Context context, Class cls, boolean enabled) {
        applyEnabledState(context, cls, enabled);
    }

    private static void applyEnabledState(Context context, Class cls, boolean enabled) {
        ComponentName componentName = new ComponentName(context, cls);
        // 1 = enabled, 2 = disabled; flag 1 = don't kill the app
        int state = enabled ? 1 : 2;
        // The setting persists across restarts until it is changed again.
        context.getPackageManager().setComponentEnabledSetting(componentName, state, 1);
    }
}
