/*
 * Inserts one license row built from the account name and token. The database is opened and closed
 * inside a lock on PurchaseDatabase.class, so the insert doesn't overlap other tasks holding that
 * lock.
 */
package unnamed;

import android.content.Context;

final class RegistrationTask implements Runnable {

    private Context context;
    private String accountName;
	private String authToken;

    RegistrationTask(Context context, String accountName, String authToken) {
        this.context = context;
        this.accountName = accountName;
        this.authToken = authToken;
    }

    @Override
    public final void run() {
        synchronized (PurchaseDatabase.class) {
            PurchaseDatabase licenseDatabase = new PurchaseDatabase(
                    context);
            licenseDatabase.insertLicense(accountName, authToken);
            licenseDatabase.close();
        }
    }
}
