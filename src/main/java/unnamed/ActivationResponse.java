/*
 * Wraps one activation server reply, parsed as JSON, and exposes its sections. The constructor
 * parses the raw text once, and every getter reads from that parsed object. Only getResultCode
 * lets a JSON error escape. Each other getter swallows failures and returns null, so callers must
 * null-check the centers list, both ticket parts and the user data form.
 */
package unnamed;

import com.evvania.licensing.activation2.KssTicketData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationResponse {

    /**
     * Copies the "ActivationCenters" array into a String array. Any failure makes the whole result
     * null rather than a partial array, including a missing key or an element that is not a string
     * (the cast throws ClassCastException).
     */
    public final String[] getActivationCenters() {
        final String SECTION_NAME = "ActivationCenters";
        String[] activationCenters = null;
        try {
            JSONArray activationCentersJson = this.json.getJSONArray(SECTION_NAME);
            activationCenters = new String[activationCentersJson.length()];
            for (int i = 0; i < activationCentersJson.length(); i++) {
                activationCenters[i] = (String) activationCentersJson.get(i);
            }
        } catch (Exception e) {
            activationCenters = null;
        }
        return activationCenters;
    }

    public final int getResultCode() throws JSONException {
        return this.json.getInt("ResultCode");
    }

    public final JsonRequestSource getTicketHeader(long timestamp) {
        KssTicketData kssTicketData = null;
        try {
            kssTicketData = new KssTicketData(this.json.getJSONObject("TicketHeader"), timestamp);
        } catch (Exception e) {
        }
        return kssTicketData;
    }

    public final JsonRequestSource getTicketBody(long timestamp) {
        KssTicketData kssTicketData = null;
        try {
            kssTicketData = new KssTicketData(this.json.getJSONObject("TicketBody"), timestamp);
        } catch (Exception e) {
        }
        return kssTicketData;
    }

    public final String getUserDataForm() {
        String userData = null;
        try {
            userData = this.json.getString("UserDataForm");
        } catch (Exception e) {
        }
        return userData;
    }


    private JSONObject json;

    /**
     * Malformed text fails here with JSONException, so no instance exists without a parsed object.
     */
    public ActivationResponse(String serverRawMessage) throws org.json.JSONException {
        this.json = new JSONObject(serverRawMessage);
    }
}
