package unnamed;

import android.app.Activity;

/**
 * Check that passes when another app's device admin with password policies is active, which blocks
 * this app's locking.
 */
public final class ActivityBlockedCheck implements ActivityCheck {
    private final Activity activity;

    public ActivityBlockedCheck(Activity a) {
        this.activity = a;

    }

    @Override
    public final boolean check() {
        return DeviceAdminChecker.hasOtherActiveAdmin(this.activity);
    }
}
