package unnamed;

import android.app.Activity;

/**
 * Check that passes when the device admin cannot set the password until the user sets a screen lock
 * (the workaround step).
 */
public final class ActivityEnabledCheck implements ActivityCheck {
    private final Activity activity;

    public ActivityEnabledCheck(final Activity activity1) {
        this.activity = activity1;
    }

    @Override
    public final boolean check() {
        return DeviceAdminChecker.resetPasswordWithoutRequirement(this.activity);
    }
}
