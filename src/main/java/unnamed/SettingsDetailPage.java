package unnamed;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * A settings page that shows its own list (the quarantine) instead of SettingsItem rows, so it
 * has no rows for the base to reload or refresh.
 */
public abstract class SettingsDetailPage extends SettingsPage {

    public SettingsDetailPage(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }
}
