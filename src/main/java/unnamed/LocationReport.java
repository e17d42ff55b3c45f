/*
 * Result of the get-location command, sent by GpsLocationCommand. getResultData turns the location
 * into a JSON object with latitude, longitude, altitude and speed, and the error, MCC, MNC and
 * WiFiPoints keys are always JSON null.
 */
package unnamed;

import android.location.Location;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationReport extends CommandResult {

    private Location location;

    protected LocationReport(int error_id, String nonce, Location loc) {
        super(error_id, nonce);
        this.location = loc;
    }
    
    @Override
    protected String getType() {
    	return IRemoteCommandFactory.ActionName.GetDeviceLocation.toString();
    }

    @Override
    protected Object getResultData() {
    	// A null location gives JSONObject.NULL instead of an object.
    	Object data = JSONObject.NULL;
        if (this.location != null) {
            data = new JSONObject();
        	final JSONObject json = (JSONObject)data;
            try {
                json.put("Latitude", this.location.getLatitude());
                json.put("Longitude", this.location.getLongitude());
                json.put("Altitude", this.location.getAltitude());
                json.put("Speed", this.location.getSpeed());
                json.put("LatitudeError", JSONObject.NULL);
                json.put("LongitudeError", JSONObject.NULL);
                json.put("AltitudeError", JSONObject.NULL);
                json.put("SpeedError", JSONObject.NULL);
                json.put("MCC", JSONObject.NULL);
                json.put("MNC", JSONObject.NULL);
                json.put("WiFiPoints", JSONObject.NULL);
            } catch (JSONException e) {
                e.printStackTrace();
                data = JSONObject.NULL;
            }
        }
        return data;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
