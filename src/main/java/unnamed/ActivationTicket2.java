/*
 * Collects activation fields through setters and serializes them with toJsonString into an object
 * holding ActivationCode, a nested ActivationContext and TicketPackagingOptions. Setters only
 * store values, so they may be called in any order before serialization, and fields never set stay
 * null.
 */
package unnamed;

import android.text.format.Time;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationTicket2 {

	private String activationCode;
	private int[] applicationIds;
	private String applicationLocalizationId;
	private String applicationVersion;
	private String installationId;
	private String machineId;
	private String machineUniversalTime;
	private String previousActivationCode;
	private Integer compressionType;
	
	public final void setActivationCode(String _activationCode){
		activationCode = _activationCode;
	}
	
	public final void setApplicationIds(final int[] _applicationIds) {
		applicationIds = _applicationIds;
	}

	public final void setApplicationLocalizationId(final String _applocalizationid) {
		applicationLocalizationId = _applocalizationid;
	}

	public final void setApplicationVersion(final String _applicationVersion) {
		applicationVersion = _applicationVersion;
	}

	public final void setInstallationId(final String _installationId) {
		installationId = _installationId;
	}

	public final void setMachineId(final String _machineId) {
		machineId = _machineId;
	}

	public final void setMachineUniversalTime(final long _time) {
		// android.text.format.Time formats the epoch milliseconds with a pattern ending in a
		// literal Z: year-month-day, a T, then hours, minutes and seconds.
		final Time time = new Time();
		time.set(_time);
        this.machineUniversalTime = time.format("%Y-%m-%dT%H:%M:%SZ");
	}

	public final void setPreviousActivationCode(final String _previousActivationCode) {
		previousActivationCode = _previousActivationCode;
	}

	public final void setCompressionType(final int _compressionType) {
		compressionType = 2;
	}

	public final String toJsonString(){
		// org.json drops a key whose value is null, so a field never set, such as applicationIds
		// or CompressionType, is left out of the output rather than written as null.
		final JSONObject json = new JSONObject();
		try {
			json.put("ActivationCode", activationCode);
			
			final JSONObject context = new JSONObject();
			{
				JSONArray ids = null;
				// An empty array still serializes as [], while a null array omits ApplicationIds
				// entirely.
				if(applicationIds != null){
					ids = new JSONArray();
					for(final int i: applicationIds){
						ids.put(i);
					}
				}
				context.put("ApplicationIds", ids);
				context.put("ApplicationLocalizationId", applicationLocalizationId);
				context.put("ApplicationVersion", applicationVersion);
				context.put("InstallationId", installationId);
				context.put("MachineId", machineId);
				context.put("MachineUniversalTime", machineUniversalTime);
				context.put("PreviousActivationCode", previousActivationCode);
				// Putting null removes the key, so ProductId never appears in the output.
				context.put("ProductId", null);
			}
			json.put("ActivationContext", context);

			final JSONObject packagingOptions = new JSONObject();
			{
				packagingOptions.put("CompressionType", compressionType);
			}
			json.put("TicketPackagingOptions", packagingOptions);
		} catch (JSONException e) {
			// On a JSONException the partly built object is still returned as a string.
			e.printStackTrace();
		}
		return json.toString();
	}
}
