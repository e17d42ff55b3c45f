package unnamed;

import android.app.Activity;

/**
 * Check that passes when DeviceAdminChecker reports the activity as enabled.
 */
public final class ActivityEnabledCheck implements ActivityCheck {
    private final Activity activity;

    public ActivityEnabledCheck(final Activity activity1) {
        this.activity = activity1;
    }

    @Override
    public final boolean check() {
        return DeviceAdminChecker.isEnabled(this.activity);
    }
}
