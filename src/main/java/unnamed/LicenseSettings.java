/*
 * License preferences in an indexed table loaded on construction. The setters for indices 3 to 7
 * call save() at once. The Play product id and install date setters only set the value.
 */
package unnamed;

import java.util.GregorianCalendar;

public final class LicenseSettings extends SettingsBase {

    /**
     * Position is the index used by getValue and setValue. lr_last_scan_time defaults to the clock
     * at class load, and the product ids have fixed defaults.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("lr_freq", 2), //0
            new PrefEntry("lr_time", 0L),
            new PrefEntry("lr_last_scan_time", new GregorianCalendar().getTimeInMillis()),
            new PrefEntry("last_installed_license", 0),
            new PrefEntry("last_type_was_trial", false), // 4
            new PrefEntry("last_successful_activation_2_url", ""), // 5
            new PrefEntry("license_product_was_activated", false), // 6
            new PrefEntry("license_free_license_installed_date", 0L), // 7
            new PrefEntry("license_play_buy_product_id", "kl1063ncafs"), // 8
            new PrefEntry("license_play_renew_product_id", "kl1063ncafr"), // 9
            new PrefEntry("license_play_install_date", 0L) // 10
    };

    public LicenseSettings() {
        super(DEFAULTS);
        load();
    }

    public int getLastInstalledLicense() {
        return (Integer) getValue(3);
    }

    /**
     * Saved immediately. LicenseActivationHandler writes 2 here after refreshing the license info.
     */
    public void setLastInstalledLicense(int licenseImpformationState) {
        setValue(3, licenseImpformationState);
        save();
    }

    public boolean isLastTypeWasTrial() {
        return (Boolean) getValue(4);
    }

    public void setLastTypeWasTrial(boolean trial) {
        setValue(4, trial);
        save();
    }
    
    public String getLastSuccessfulActivationUrl() {
        return (String) getValue(5);
    }

    /**
     * Empty means no remembered server. The activation handler stores the current server on result
     * code 16 and clears it after a successful activation.
     */
    public void setLastSuccessfulActivationUrl(String url) {
        setValue(5, url);
        save();
    }

    /**
     * True once a licence other than the free one has been in use, a trial included: the trial
     * is offered only before that.
     */
    public boolean isTrialDisabled() {
        // Example: product never activated but the last type was a trial gives true.
        return isLicenseProductActivated() || isLastTypeWasTrial();
    }

    public boolean isLicenseProductActivated() {
        return (Boolean) getValue(6);
    }

    public void markLicenseProductActivated() {
        setValue(6, true);
        save();
    }

    public long getFreeLicenseInstalledDate() {
        return (Long) getValue(7);
    }

    public void setFreeLicenseInstalledDate(long date) {
        setValue(7, date);
        save();
    }

    public String getPlayBuyProductId() {
        return (String) getValue(8);
    }

    public void setPlayBuyProductId(String playBuyProductId) {
        // Does not call save(), unlike the setters for indices 3 to 7.
        setValue(8, playBuyProductId);
    }

    public String getPlayRenewProductId() {
        return (String) getValue(9);
    }

    public void setPlayRenewProductId(String playRenewProductId) {
        setValue(9, playRenewProductId);
    }

    public long getPlayInstallDate() {
        return (Long) getValue(10);
    }

    public void setPlayInstallDate(long playInstallDate) {
        setValue(10, playInstallDate);
    }
}
