package unnamed;

import android.telephony.ServiceState;

import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;

public final class SmsSendRetrier implements ServiceStateMatcher, DaemonConnectionListener, SmsResultListener {

	/**
	 * Three attempts in all; each bindDaemon call uses one, whether or not it sends.
	 */
	private int retriesLeft = 3;
	private String recipient;
	private String text;
	private CellPhoneMonitor monitor;
	
	/**
	 * Scheduler for SMS message sending with auto-retry in case of GSM network unavailability.
	 * 
	 * @param recipient - Recipient address
	 * @param text - Message body
	 */
	public SmsSendRetrier(final String recipient, final String text) {
		this.recipient = recipient;
		this.text = text;
	}
	
	@Override
	public final boolean onSmsResult(int result) {
		KMSApplication ka = (KMSApplication) KMSApplication.appContext;
		KMSDaemon daemon = ka.getDaemon();
		// Only result codes 2 and 4 trigger a retry; all other codes are accepted and nothing else
		// happens.
		if (result == 2 || result == 4) {
			if (daemon == null) {
				// With no daemon yet, binding waits for onDaemonConnected.
				ka.addServiceListener(this);
			} else {
				bindDaemon(daemon);
			}
		}
		return true;
	}
	
	private void bindDaemon(KMSDaemon daemon) {
		monitor = daemon.getStorage();
		if (retriesLeft > 0) {
			--retriesLeft;
			if (monitor.getServiceState() != null) {
				if (monitor.getServiceState().getState() == ServiceState.STATE_IN_SERVICE) {
					//already in service - send message right away
					AppUtils.sendEmailWithCallback(recipient, text, this);
				}
			}
			// The listener is added even after an immediate send, so a later in-service state can
			// send again.
			monitor.addServiceStateListener(this);
		}
	}
	
	@Override
	public final boolean matches(final ServiceState state) {
		// Returning true reports a match and triggers the send.
		if(state.getState() == ServiceState.STATE_IN_SERVICE) {
			//do the message sending
			AppUtils.sendEmailWithCallback(recipient, text, this);
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean onDaemonConnected() {
		KMSApplication ka = (KMSApplication) KMSApplication.appContext;
		KMSDaemon d = ka.getDaemon();
		bindDaemon(d);
		return true;
	}

}
