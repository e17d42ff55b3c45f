package unnamed;

import android.app.Activity;

/**
 * Check that passes when DeviceAdminChecker reports the activity as blocked.
 */
public final class ActivityBlockedCheck implements ActivityCheck {
    private final Activity activity;

    public ActivityBlockedCheck(Activity a) {
        this.activity = a;

    }

    @Override
    public final boolean check() {
        return DeviceAdminChecker.isBlocked(this.activity);
    }
}
