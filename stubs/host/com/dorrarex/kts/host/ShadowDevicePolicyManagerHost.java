package com.dorrarex.kts.host;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Stands in for the part of the device policy service that outlives a restart: the device admins
 * granted in an earlier run of the start (--data) are active again before the app asks (the app
 * is created before the start could call setActiveAdmin). Everything else is Robolectric's
 * ShadowDevicePolicyManager. Registered for every run in robolectric.properties.
 */
@Implements(DevicePolicyManager.class)
public class ShadowDevicePolicyManagerHost extends ShadowDevicePolicyManager {
    /** The admins the device kept; the start fills it from the data folder. */
    public static final Set<ComponentName> kept = ConcurrentHashMap.newKeySet();
    private boolean restored;

    private void restore() {
        if (!restored) {
            restored = true;
            for (ComponentName c : kept) {
                setActiveAdmin(c);
            }
        }
    }

    @Implementation
    @Override
    protected boolean isAdminActive(ComponentName who) {
        restore();
        return super.isAdminActive(who);
    }

    @Implementation
    @Override
    protected List<ComponentName> getActiveAdmins() {
        restore();
        return super.getActiveAdmins();
    }
}
