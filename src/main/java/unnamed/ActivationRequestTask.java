/*
 * Parses the JSON payload given at construction into an ActivationResponse and passes it to the
 * inherited handleResponse, after first reporting step 0 and progress 2 to the listener; malformed
 * JSON instead reports onFailure(1, 5, null).
 */
package unnamed;

import org.json.JSONException;

public final class ActivationRequestTask extends LicenseActivationHandler {

	private String payload;

	public ActivationRequestTask(final ActivationProgressListener _owner, final LicenseService _data, final String _payload) {
		super(_owner, _data);
		payload = _payload;
	}
	
	@Override
	public final void execute() {
		listener.onStep(0);
		listener.onProgress(2);
		try {
			final ActivationResponse response = new ActivationResponse(payload);
			handleResponse(response);
		} catch (JSONException e) {
			listener.onFailure(1, 5, null);
		}

	}
}
