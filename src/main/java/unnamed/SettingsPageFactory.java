package unnamed;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * Maps a settings group index (the page index of SettingsPageFragment and GroupHelper) to its
 * page.
 */
public final class SettingsPageFactory {

    public static SettingsPage create(LayoutInflater inflater, int index, Fragment fragment) {
        SettingsPage page;
        switch (index) {
            case 0:
                page = new AntiVirusSettings(inflater, fragment);
                break;
            case 1:
                page = new AvProtectionSettings(inflater, fragment);
                break;
            case 2:
                page = new AvScanSettingsDetail(inflater, fragment);
                break;
            case 3:
                page = new AvUpdateSettingsDetail(inflater, fragment);
                break;
            case 4:
                page = new QuarantineDetailPage(inflater, fragment);
                break;
            case 5:
                page = new WebPortalSettings(inflater, fragment);
                break;
            case 6:
                page = new AntiTheftSettings(inflater, fragment);
                break;
            case 7:
                page = new AntiPhishingSettings(inflater, fragment);
                break;
            case 8:
                page = new AdditionalSettingsPage(inflater, fragment);
                break;
            case 9:
                page = new ReportsPage(inflater, fragment);
                break;
            default:
                throw new IllegalArgumentException("Unknown settings page " + index);
        }
        return page;
    }
}
