/*
 * Handles a tap in the WelcomeScreen country dialog: a valid index takes the Locale at that
 * position in the owner's countries list, shows its display name in countryView and saves its
 * country code in the GeneralSettings from registry slot 6.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Locale;

final class CountryPickListener implements DialogInterface.OnClickListener {
    private WelcomeScreen owner;

    CountryPickListener(WelcomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // An out-of-range index changes nothing, but the dialog is still dismissed.
        if (i >= 0 && i < owner.countries.size()) {
            Locale locale = (Locale) owner.countries.get(i);
            
            GeneralSettings gs = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
            
            synchronized (GeneralSettings.class) {
                owner.countryView.setText(locale.getDisplayCountry());
                gs.setCurrentCountry(locale.getCountry());
                gs.save();
            }
            
        }

        dialog.dismiss();
    }
}
