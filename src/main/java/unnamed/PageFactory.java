/*
 * Maps a wizard step index to a newly built WizardPage for that step, passing the inflater and
 * hosting fragment to its constructor.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public final class PageFactory {
    /**
     * Each call constructs a new page and nothing is cached, so a recreated fragment view gets a
     * fresh page.
     */
    public static WizardPage createPage(LayoutInflater inflater, int index, Fragment fragment) {
        WizardPage wizardPage = null;
        switch (index) {
            case 0:
                wizardPage = new WelcomeScreen(inflater, fragment);
                break;
            case 1:
                wizardPage = new ActivationChoiceScreen(inflater, fragment);
                break;
            case 2:
                wizardPage = new DeviceAdminPage(inflater, fragment);
                break;
            case 3:
                wizardPage = new DeviceAdminWorkaroundPage(inflater, fragment);
                break;
            case 4:
                wizardPage = new WizardStep4Page(inflater, fragment);
                break;
            // Index 5 and any index outside 0 to 11 yield null. WizardPageFragment.onCreateView
            // calls createView on the result, so the fragment's index argument must map to a page.
            case 5:
            default:
                break;
            case 6:
                wizardPage = new WebSignOrCreateScreen(inflater, fragment);
                break;
            case 7:
                wizardPage = new FinalPage(inflater, fragment);
                break;
            case 8:
                wizardPage = new WizardStep8Page(inflater, fragment);
                break;
            case 9:
                wizardPage = new WebRegistrationScreen(inflater, fragment);
                break;
            case 10:
                wizardPage = new EnterCodeScreen(inflater, fragment);
                break;
            case 11:
                wizardPage = new WizardStep11Page(inflater, fragment);
                break;
        }
        return wizardPage;
    }
}
