/*
 * Stores the hint preference each time the hint dialog's check box is toggled.
 */
package unnamed;

import android.widget.CompoundButton;

final class HintCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

    HintCheckBoxListener(HintDialog hintDialog) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        // Ticking the box stores hints as off; setting and saving hold the GeneralSettings class
        // lock together.
        synchronized (GeneralSettings.class) {
            settings.setHints(!isChecked);
            settings.save();
        }
    }
}
