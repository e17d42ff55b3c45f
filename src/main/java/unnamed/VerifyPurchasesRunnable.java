/*
 * Calls ServerLicenseState.verifyStoredPurchases with the stored context, so the
 * ServerLicenseState constructor can start that work on a new thread.
 */
package unnamed;

import android.content.Context;

final class VerifyPurchasesRunnable implements Runnable {

    VerifyPurchasesRunnable(ServerLicenseState owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        ServerLicenseState.verifyStoredPurchases(this.context);
    }

    private ServerLicenseState owner;
    private Context context;
}
