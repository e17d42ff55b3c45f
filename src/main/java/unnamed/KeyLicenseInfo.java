/*
 * Reads the details of the key at index 0 from LicenseManager, holding the LicenseManager class
 * lock on each call. SDK exceptions are printed and replaced by defaults: 0 for dates and type,
 * null for the serial number.
 */
package unnamed;

import com.norsavia.license.LicenseException;

public final class KeyLicenseInfo extends BaseLicenseStatus
{
    @Override
    public final long getExpirationDate() {
        // The SDK date is in seconds and is multiplied by 1000 to return milliseconds, so a failed
        // read gives 0.
        long licenseExpireDate = 0L;
        synchronized (LicenseManager.class) {
            try {
                licenseExpireDate = LicenseManager.getLicenseExpireDate();
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
            return licenseExpireDate * 1000L;
        }
    }
    
    @Override
    public final String getLicenseNumber() {
        String keySerialNumber = null;
        synchronized (LicenseManager.class) {
            try {
                keySerialNumber = LicenseManager.getKeySerialNumber(0);
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
            return keySerialNumber;
        }
    }
    
    @Override
    public final int getLicenseType() {
        int n = 0;
        int keyLicenseType;
        synchronized (LicenseManager.class) {
            try {
                keyLicenseType = LicenseManager.getKeyLicenseType(0);
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
                keyLicenseType = 0;
            }
        }
        // Maps the SDK key type to the application's license type
        switch (keyLicenseType) {
            // For example SDK type 4 becomes 1 and type 5 becomes 6; no SDK type yields 5.
            case 4: {
                n = 1;
                break;
            }
            case 1: {
                n = 2;
                break;
            }
            case 3: {
                n = 3;
                break;
            }
            case 2: {
                n = 4;
                break;
            }
            case 5: {
                n = 6;
                break;
            }
        }
        return n;
    }
    
    @Override
    public final String getContactUrl() {
        return "";
    }
    
    @Override
    public final long getValidUntil() {
        long licenseExpireDate = 0L;
        synchronized (LicenseManager.class) {
            try {
                licenseExpireDate = LicenseManager.getLicenseExpireDate();
            }
            catch (LicenseException ex) {
                ex.printStackTrace();
            }
            return licenseExpireDate * 1000L;
        }
    }
}
