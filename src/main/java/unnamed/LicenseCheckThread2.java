/*
 * Runnable that calls restoreTransactions on the given handler's billing service.
 */
package unnamed;

final class LicenseCheckThread2 implements Runnable {

	private LicenseCheckHandler licenseCheck;

	LicenseCheckThread2(LicenseCheckHandler licenseCheck) {
		this.licenseCheck = licenseCheck;
	}

	@Override
	public final void run() {
		licenseCheck.billingService.restoreTransactions();

	}

}
