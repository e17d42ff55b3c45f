/*
 * Holds one queued request: whether to enable the mode, the listener to notify, and a number to
 * message after data is hidden.
 */
package unnamed;

final class ProtectionRequest {
	public boolean enabled;
	public StateListener2 listener;
	public String phoneNumber;
	
	public ProtectionRequest(PrivacyProtectionWorker	_owner, boolean _enabled, StateListener2 _listener, String _phone){
		enabled = _enabled;
		listener = _listener;
		phoneNumber = _phone;
	}
}
