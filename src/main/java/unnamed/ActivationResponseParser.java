/*
 * Turns the raw body of an activation reply into an ActivationResult. A body of key length is
 * installed into LicenseManager while the LicenseManager class lock is held. The license settings
 * registered under 12 are then updated, and a success carrying a new TrialLicenseInfo is reported.
 * Install errors become failure codes, and error 12 gets one more plain install attempt. Any other
 * body is reported as a failure whose code is read from its first three characters, with the whole
 * text attached. Callers read the outcome through getResult after onResponse.
 */
package unnamed;

public final class ActivationResponseParser implements ResponseHandler {
    /**
     * Created once per parser and filled by report during onResponse; getResult returns this same
     * object.
     */
    private ActivationResult result;
    /**
     * The license object that is refreshed when a different license kind was installed last; when
     * it is null the refresh is skipped.
     */
    private LicenseInfoBase licenseInfo;
    
    public ActivationResponseParser(final LicenseInfoBase licenseInfo) {
        this.result = new ActivationResult();
        this.licenseInfo = licenseInfo;
    }
    
    @Override
    public final void onResponse(final byte[] array) {
        // A license key is 147 or 148 bytes long; any other reply starts with a three-digit error code
        if (array.length == 147 || array.length == 148) {
            try {
                synchronized (LicenseManager.class) {
                    // Closes the storage read handle and reactivates the SDK before the key store
                    // is changed.
                    LicenseManager.closeStorageFDRead();
                    LicenseManager.activate();
                    // Keeps at most one old key: when more than one is stored, the key at index 0
                    // is removed before installing.
                    if (LicenseManager.getNumberOfKeys() > 1) {
                        LicenseManager.removeLicense2(0);
                    }
                    LicenseManager.installLicense(array);
                    final LicenseSettings licenseSettings = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);
                    // If a key license was already the last installed kind, an extra old key is
                    // dropped again after installing; otherwise the previous license object is
                    // refreshed.
                    if (licenseSettings.getLastInstalledLicense() == 1) {
                        if (LicenseManager.getNumberOfKeys() > 1) {
                            LicenseManager.removeLicense2(0);
                        }
                    }
                    else {
                        if (this.licenseInfo != null) {
                            this.licenseInfo.refresh();
                        }
                    }
                    // Records a key license as the last installed kind.
                    licenseSettings.setLastInstalledLicense(1);
                    licenseSettings.setLastTypeWasTrial(this.licenseInfo.getLicenseType() == 3);
                }
                this.result.report(true, 2, null, new TrialLicenseInfo());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Failure code defaults to 5. The SDK exception message is read as a numeric error
                // code, and message 17 turns the code into 57005.
                int n = 5;
                final int intValue = Integer.valueOf(ex.getMessage());
                if (intValue == 17) {
                    n = 57005;
                }
                // Error 12: retry installing the key without resetting the storage
                if (intValue == 12) {
                    try {
                        synchronized (LicenseManager.class) {
                            LicenseManager.installLicense(array);
                            if (this.licenseInfo != null) {
                                this.licenseInfo.refresh();
                            }
                            final LicenseSettings licenseSettings2 = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);
                            licenseSettings2.setLastInstalledLicense(1);
                            licenseSettings2.setLastTypeWasTrial(this.licenseInfo.getLicenseType() == 3);
                            licenseSettings2.save();
                            this.result.report(true, 2, null, new TrialLicenseInfo());
                        }
                        return;
                    }
                    catch (Exception ex2) {
                        if (Integer.valueOf(ex.getMessage()) == 17) {
                            n = 57005;
                        }
                    }
                }
                this.result.report(false, n, null, null);
            }
        }
        else {
            final String s = new String(array);
            // Stays -1 when the first three characters are not digits; a body such as "123 text"
            // gives code 123.
            int int1 = -1;
            try {
                int1 = Integer.parseInt(s.substring(0, 3));
            }
            catch (NumberFormatException ex3) {}
            this.result.report(false, int1, s, null);
        }
    }
    
    @Override
    public final ActivationResult getResult() {
        return this.result;
    }
}
