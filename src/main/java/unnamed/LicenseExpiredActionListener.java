/*
 * On a click, passes the license-expired info activity to LicenseActivator.start and leaves that
 * activity open.
 */
package unnamed;

import android.view.View;

import com.evvania.gui.LicenseExpiredInfoActivity;

public final class LicenseExpiredActionListener implements android.view.View.OnClickListener {
    private LicenseExpiredInfoActivity activity;

    public LicenseExpiredActionListener(LicenseExpiredInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LicenseActivator.start(this.activity);
    }
}
