/*
 * Sends the stored ticket header to the license-refresh endpoint and records when that was done.
 */
package unnamed;

public final class LicenseRefreshTask extends LicenseActivationHandler {

	public LicenseRefreshTask(final ActivationProgressListener _owner, final LicenseService _data) {
		// The inherited handler gets a null listener and skipStateUpdate set to true.
		super(null, _data);
		skipStateUpdate = true;
	}
	
	@Override
	public final void execute() {
		final TicketStore ticketStore = new TicketStore();
		final String userData = ticketStore.getUserData();
		final String ticketHeader = ticketStore.getHeaderJson();
		// Without stored user data or a header, nothing is sent and the sync time is left
		// unchanged.
		if(ticketHeader == null || userData == null){
			return;
		}
		queryServers(userData,"/activationservice/activationservice.svc/refreshlicense", "{\"TicketHeader\":" + ticketHeader + "}");
		SettingsStorage settingsStorage = SettingsStorage.getInstance();
		// The current time in milliseconds is saved only after queryServers returns.
		settingsStorage.putLong("lisence_latest_synchronization_key", Long.valueOf(System.currentTimeMillis()));
		settingsStorage.saveToFile();
	}
}
