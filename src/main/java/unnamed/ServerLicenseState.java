/*
 * License state backed by Play purchases. It wraps a TrialLicenseState, whose validity sets the
 * feature grace, and takes its start time from the stored Play install date. Construction starts a
 * background thread that re-verifies stored purchases. verifyStoredPurchases and refresh both lock
 * on PurchaseDatabase.class, so their database work never overlaps. Verification walks the
 * licensed items, sends each to PurchaseVerifier and applies the first that passes.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.evvania.kmsshared.KMSApplication;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class ServerLicenseState extends LicenseInfoBase {

    @Override
    public final int getStatusCode() {
        return 18;
    }

    @Override
    public final int getExpiryCode() {
        return 19;
    }

    @Override
    public final void refresh() {
        synchronized (PurchaseDatabase.class) {
            // A fresh database object is opened and closed under the lock on each call.
            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(KMSApplication.appContext);
            purchaseDatabase.clearLicenses();
            purchaseDatabase.close();
        }
    }

    @Override
    public final LicenseData getEntitlement() {
        return this.licenseState;
    }


    @Override
    public final String getActivationCode() {
        return this.licenseState.getKeyInfo().getLicenseNumber();
    }


    @Override
    public final boolean isFeatureAvailable(int feature) {
        return LicenseFeatureTable.isFeatureAllowed(feature, graceDays);
    }


    @Override
    public final int getLicenseType() {
        return this.licenseState.getKeyInfo().getLicenseType();
    }


    @Override
    public final int getLicenseTerm() {
        // Takes whole days left before the trial's valid-until, in GMT milliseconds, and adds one.
        // For example, 1.5 days left (129600000 ms) gives 1 + 1 = 2. Exactly 0 ms left gives 1,
        // and any past date gives 0.
        long remaining = this.licenseState.getKeyInfo().getValidUntil() - new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
        int result;
        if (remaining < 0) {
            result = 0;
        } else {
            result = ((int) (remaining / 86400000)) + 1;
        }
        return result;
    }

    @Override
    public final long getStartTime() {
        return this.licenseState.getKeyInfo().getValidUntil();
    }

    @Override
    public final long getExpirationTime() {
        return this.startTime;
    }

    @Override
    public final int getState() {
        return getLicenseTerm();
    }

    @Override
    public final boolean isExpired() {
        return !this.licenseState.isValid();
    }

    @Override
    public final boolean isActive() {
        return true;
    }


    public static void verifyStoredPurchases(Context context) {
        PurchaseVerifier pv = new PurchaseVerifier(context);
        StringBuilder builder = new StringBuilder();
        String inappPurchaseData;
        String inappDataSignature;
        String inappPurchaseDataValidated;

        synchronized (PurchaseDatabase.class) {

            PurchaseDatabase purchaseDatabase = new PurchaseDatabase(context);
            Cursor licensesCursor = purchaseDatabase.getLicensedItems();
            if (licensesCursor != null) {
                try {
                    // Column 0 holds the purchase data and column 1 its signature.
                    while (licensesCursor.moveToNext()) {
                        inappPurchaseData = licensesCursor.getString(0);
                        inappDataSignature = licensesCursor.getString(1);
                        if (pv.verifyPurchase(inappPurchaseData, inappDataSignature, builder)) {
                            inappPurchaseDataValidated = builder.toString();
                            // The row is rewritten with the server's validated reply before that
                            // reply is used to activate the license.
                            purchaseDatabase.replaceLicense(inappDataSignature, inappPurchaseData, inappPurchaseDataValidated);
                            KMSApplication.getInstance().getLicenseSettings().activateWithCode(inappPurchaseDataValidated, null, null);
                            // Only the first verified purchase is applied.
                            break;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    licensesCursor.close();
                }
            }
            purchaseDatabase.close();

        }

    }

    private final LicenseData licenseState;
    private final int graceDays;
    private final long startTime;

    public ServerLicenseState (Context context) {
        this.licenseState = new TrialLicenseState();
        // Grace is 0 days while the trial is still valid and 2 once it has lapsed, and every
        // feature check passes it to LicenseFeatureTable.
        this.graceDays = licenseState.isValid() ? 0 : 2;
        this.startTime = SettingsRegistry.getPurchaseSettings().getPlayInstallDate();
        // Verification runs on its own thread so the constructor returns without waiting for the
        // network.
        Thread purchaseVerificator = new Thread(new VerifyPurchasesRunnable(this, context));
        purchaseVerificator.start();
    }

}
