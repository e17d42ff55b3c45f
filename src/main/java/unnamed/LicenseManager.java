/*
 * Static wrapper over the native License class. activate or installLicense load keys, hasValidKey
 * caches the native state and the first key's type, and updateExpiryState turns the remaining days
 * into a warning level and a minute count. isFeatureEnabled combines the cached state with
 * LicenseFeatureTable and answers false until activate succeeds; after closeStorageFDRead,
 * activate must run again.
 */
package unnamed;

import android.content.Context;

import com.norsavia.license.License;
import com.norsavia.license.LicenseException;
import com.evvania.kmsshared.KMSApplication;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseManager extends License {

    /**
     * Set only after activate loads keys; cleared again by closeStorageFDRead.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static boolean licensed = false;
    /**
     * Feature-table column, 2 (the narrowest) until hasValidKey maps a native state.
     */
    private static AtomicInteger licenseState = new AtomicInteger(2);
    /**
     * Type of key 0 from the last check that read a key.
     */
    private static AtomicInteger licenseType = new AtomicInteger(0);
    private static AtomicBoolean expiringSoon = new AtomicBoolean(false);
    /**
     * Minute figure from updateExpiryState; -1 after closeStorageFDRead or when 0 days remain.
     */
    private static int minutesLeft = 0;
    /**
     * Ranges from 1 to 5, where 5 means not expiring soon; starts at 5.
     */
    private static AtomicInteger warningLevel = new AtomicInteger(5);

	public static void initialize(Context context)
	{
		// the given context is not used; the application context is passed on instead
		setContext(KMSApplication.appContext);
	}
	
    public static int getDaysLeft() throws LicenseException
    {
    	int ldl = getLicenseValidityDaysLeft();
        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar expireDate = new GregorianCalendar();
        GregorianCalendar installDate = new GregorianCalendar();
        try {
        	// Native dates are in seconds, hence the multiplication by 1000.
        	expireDate.setTimeInMillis(LicenseManager.getLicenseExpireDate() * 1000L);
        	installDate.setTimeInMillis(LicenseManager.getLicenseInstallDate() * 1000L);
		} catch (LicenseException e) {
			e.printStackTrace();
		}
        //if date has expired, it'll return 0
        if (expireDate.getTimeInMillis() < now.getTimeInMillis())
        	ldl = 0;
        //if the expiration date is in the future
        else
        	{
            // Days to expiry are rounded up: 216,000,000 ms is 2 days plus a remainder, so 3. That
            // count caps the native figure when the install date is not in the future and raises
            // it when it is.
            long diff = (expireDate.getTimeInMillis()) - now.getTimeInMillis();
            int hoursLeft = (int) (diff % (1000 * 60 * 60 * 24));
            int daysLeft = (int) (diff / (1000 * 60 * 60 * 24));
            if (hoursLeft != 0) 
                daysLeft++;
            //if the install date is in the past
            if (installDate.getTimeInMillis() <= now.getTimeInMillis())
            	{
            	
                ldl=daysLeft>=ldl ? ldl : daysLeft;
            	}
            else if (installDate.getTimeInMillis() > now.getTimeInMillis()) 
            {
            	
                ldl=daysLeft<=ldl ? ldl : daysLeft;
            }
        }

        return ldl;
    }
    
    private static boolean hasValidKey()
    {
    	boolean result = false;
        try {
                // The native state is mapped and cached before keys are read, so licenseState
                // updates even when no key is found.
                final int state = LicenseManager.getLicenseState();
                licenseState.set(mapLicenseState(state));
                
                // A key type is read when the state is non-zero or at least one key exists, and
                // type 0 counts as no valid key. A LicenseException is printed and yields false.
                if (state != 0 || LicenseManager.getNumberOfKeys() > 0) {
                        final int type = LicenseManager.getKeyLicenseType(0);
                        licenseType.set(type);
                        result = type != 0;
                }
        } catch (LicenseException e) {
            e.printStackTrace();
        }
        return result;
    }

    // maps the native license state to a column of the feature table
    private static int mapLicenseState(int state) {
        int result;
        // Native 3 maps to column 0 (all features), 2 to column 1, and anything else to column 2.
        switch (state) {
            case 2:
                    result = 1;
                    break;
            case 3:
                    result = 0;
                    break;
            default:
                    result = 2;
                    break;
        }
        return result;
    }
     
 
	public static void installLicense(byte[] x) throws LicenseException
	{
		// Replaces the stored keys with the buffer and then recomputes the expiry state;
		// initialized is not changed here.
		applyLicenseBuffer(x);
        updateExpiryState();
	}
	
	private static boolean applyLicenseBuffer(byte[] buffer) throws LicenseException {
        // A null buffer fails on length before the native call, and the boolean result is always
        // true.
        replaceLicenseFromBuffer(buffer, buffer.length);
        licensed = hasValidKey();
        return true;
		
	}
	
	public static void activate() throws LicenseException
	{
        // A native init result of -1 is reported as OutOfMemoryError.
        if (init(0L) == -1) {
            throw new OutOfMemoryError();
        }
        licensed = hasValidKey();
        // initialized is set before updateExpiryState, so features stay enabled even if that call
        // throws.
        initialized.set(true);
        updateExpiryState();
	}
	
	
	public static void closeStorageFDRead()
	{
        // Cached flags are cleared before native storage is freed.
        initialized.set(false);
        licensed = false;
        expiringSoon.set(false);
        minutesLeft = -1;
        License.closeStorageFDRead();
	    License.free();
	}
	
	public static void removeLicense2(int index) throws LicenseException {
        try {
        	removeLicense(0);
        	// licensed is cleared only when no keys remain; a LicenseException is printed and
        	// rethrown.
        	if( getNumberOfKeys() == 0 )
        	{
        		licensed = false;
        	}
            
        } catch (LicenseException ex) {
                ex.printStackTrace();
                throw ex;
        }
	}
	
	
    public static boolean isLicensed() {
        return licensed;
    }
    
    public static boolean isCritical() {
            // True only when the last updateExpiryState found 0 days.
            return warningLevel.get() == 1;
    }
    
    public static int getMinutesLeft() {
            return minutesLeft;
    }
        
    public static void updateExpiryState() throws LicenseException {
        // Levels: 0 days gives 1 with minutesLeft -1; 1 day gives 2 with 1440; 2 or 3 days give 3
        // with (days - 1) * 1440; 4 to 7 days give 4 with (days - 3) * 1440; more than 7 give 5
        // with (days - 7) * 1440. Example: 5 days gives level 4 and 2880 minutes, while 10 days
        // gives level 5 and 4320. A negative count falls into the level-3 branch.
        int days = LicenseManager.getDaysLeft();
        expiringSoon.set(false);
        minutesLeft = days;

        if (days == 0) {
                expiringSoon.set(true);
                warningLevel.set(1);
                minutesLeft = -1;
        }
        else if (days == 1) {
                expiringSoon.set(true);
                warningLevel.set(2);
                minutesLeft = 24 * 60;
        }
        else if (days <= 3) {
                expiringSoon.set(true);
                warningLevel.set(3);
                minutesLeft = (days - 1) * 24 * 60;
        }
        else if (days <= 7) {
                expiringSoon.set(true);
                warningLevel.set(4);
                minutesLeft = (days - 3) * 24 * 60;
        }
        if (expiringSoon.get() == false) {
                warningLevel.set(5);
                minutesLeft = (days - 7) * 24 * 60;
        }
    }
    
    public static boolean isFeatureEnabled(int feature) {
        if( !initialized.get() )
        	return false;

        // Example: native state 2 maps to column 1, so feature 3 is enabled and feature 0 is not.
        return LicenseFeatureTable.isFeatureAllowed(feature, licenseState.get());
    }
}
