/*
 * Finishes the license-expired info activity on any click of the view it is set on.
 */
package unnamed;

import android.view.View;

import com.evvania.gui.LicenseExpiredInfoActivity;

public final class LicenseExpiredCloseListener implements View.OnClickListener {
    private LicenseExpiredInfoActivity activity;

    public LicenseExpiredCloseListener(LicenseExpiredInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
