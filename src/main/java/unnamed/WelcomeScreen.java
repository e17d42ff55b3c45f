/*
 * The first wizard page: it shows the chosen country and a EULA link. Next stores the EULA value
 * and runs WelcomeLoadTask through a ProgressTask; that task starts the app services and, in
 * onDone, calls markEulaAccepted, which sets welcome completed and moves to the next page. Dialog
 * 1 shows the license with accept and refuse listeners, and dialog 2 lists the countries for
 * CountryPickListener. Every write to GeneralSettings (registry slot 6), here and in
 * CountryPickListener, happens while holding a lock on GeneralSettings.class.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WelcomeScreen extends WizardPage implements View.OnClickListener {
    /**
     * Holds the value from EulaIndex.getEulaIndex, which acceptEula saves as the current EULA
     * version.
     */
    private int selectedCountryIndex = 0;
    
    /**
     * Passed empty to AppUtils.getUniqueLocales. The country dialog lists these names while
     * CountryPickListener indexes countries at the same position, so the two lists must line up.
     */
    private final List countryNames;
    /**
     * Package-private because CountryPickListener reads it.
     */
    final List countries;

    TextView countryView;

    public WelcomeScreen(final LayoutInflater inflater, final Fragment fragment) {
        super(inflater, fragment);
        selectedCountryIndex = EulaIndex.getEulaIndex(context);
        
        countryNames = new ArrayList();
        GeneralSettings gs = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        String country = gs.getCurrentCountry();
        // An empty stored country falls back to the default locale's country and is saved, so
        // later reads are never empty on that path.
        if (country.length() == 0) {
            synchronized (GeneralSettings.class) {
                country = Locale.getDefault().getCountry();
                gs.setCurrentCountry(country);
                gs.save();
            }
        }

        countries = AppUtils.getUniqueLocales(countryNames);
    }

    @Override
    public Dialog createDialog(int id) {
        DialogBuilder db = null;
        switch (id) {
        case 1:
            db = new DialogBuilder(context);
            db.setTitle(R.string.str_eula_title);
            db.setMessageText(Html.fromHtml(AppUtils.readRawResource(R.raw.license, context)));

            db.setNegativeButton(R.string.str_eula_accept, new EulaAcceptListener(this));
            db.setPositiveButton(R.string.str_eula_refuse, new EulaRefuseListener(this));

            break;
        case 2:
            String shortCountryCode = ((GeneralSettings) SettingsRegistry.getInstance().getSettings(6)).getCurrentCountry();
            int selected;
            // With no stored country, -1 leaves every item unselected.
            if (shortCountryCode.length() == 0) {
                selected = -1;
            } else {
                selected = AppUtils.indexOfCountry(countries, shortCountryCode);
            }

            db = new DialogBuilder(context);
            db.setTitle(R.string.str_intro_screen_select_country_dialog_title);
            db.setChoiceItems((CharSequence[]) countryNames.toArray(new String[countryNames.size()]), selected, new CountryPickListener(this));
            break;
        }

        return db == null ? null : db.create();
    }

    /**
     * Called both by the Next button and by EulaAcceptListener; either way, loading starts right
     * after the save.
     */
    final void acceptEula() {
        GeneralSettings gs = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        
        synchronized (GeneralSettings.class) {
            gs.setCurrentEulaVersion(selectedCountryIndex);
            gs.save();
        }
        
        startLoading();
    }

    private void startLoading() {
        WelcomeLoadTask loadTask = new WelcomeLoadTask(this); 
        ProgressTask progressTask = new ProgressTask(context, loadTask, 0, context.getString(R.string.str_kts_app_loading));
        progressTask.show();
    }

    /**
     * Reached from WelcomeLoadTask.onDone once loading is over. The completed flag is saved before
     * next() leaves the page.
     */
    final void markEulaAccepted() {
        GeneralSettings gs = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        synchronized (GeneralSettings.class) {
            gs.setWelcomeCompleted(true);
            gs.save();
        }

        next();
    }

    @Override
    public View createView(final int index) {
        View v;
        switch (index) {
        case 0:
        case 1:
            v = inflater.inflate(R.layout.wizard_welcome_kts, null);
            break;
        case 2:
        case 3:
            v = inflater.inflate(R.layout.wizard_welcome_kms, null);
            break;
        default:
            throw new RuntimeException("Unsupported screen configuration");
        }

        countryView = (TextView) v.findViewById(R.id.countryInfo);

        int listIndex = -1;
        String shortCountryCode = ((GeneralSettings) SettingsRegistry.getInstance().getSettings(6)).getCurrentCountry();
        if (shortCountryCode.length() == 0) {
            listIndex = -1;
        } else {
            listIndex = AppUtils.indexOfCountry(countries, shortCountryCode);
        }

        // The label is set only when indexOfCountry returns a position above 0; otherwise the
        // layout's text stays.
        if (listIndex > 0) {
            Locale locale = (Locale) countries.get(listIndex);
            countryView.setText(locale.getDisplayCountry());
        }

        TextView info = (TextView) v.findViewById(R.id.eulainfo);
        View country = v.findViewById(R.id.countryInfo);
        Button next = (Button) v.findViewById(R.id.btnNext);

        country.setOnClickListener(this);
        next.setOnClickListener(this);

        info.setOnClickListener(this);
        String infoText = context.getString(R.string.str_intro_screen_eula_info);
        info.setText(Html.fromHtml(infoText));

        TextView textTitle = ((TextView) v.findViewById(R.id.textView1));

        textTitle.setText(R.string.str_big_res_wizard_welcome_title);
        next.setText(R.string.str_intro_screen_continue_btn);
        next.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnNext:
            // Disabled at once so a second tap cannot start another save and loading run.
            v.setEnabled(false);
            acceptEula();
            break;
        case R.id.countryInfo:
            // Both dialogs open through showErrorDialog with their createDialog id: 2 for the
            // country list, 1 for the EULA.
            showErrorDialog(2);
            break;
        case R.id.eulainfo:
            showErrorDialog(1);
            break;
        }

    }

    @Override
    public boolean canGoBack() {
        return false;
    }
}
