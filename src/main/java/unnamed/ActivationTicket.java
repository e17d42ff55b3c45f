/*
 * Reads an activation ticket from JSON and keeps the body hash, the licence id and the ValidTo
 * time as epoch milliseconds from LicenseParser.parseDate.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final public class ActivationTicket {
    public String bodyHash;
    public String licenseId;
    public long validTo;

    public ActivationTicket(LicenseParser parser, JSONObject obj) {

        // The reads run in order, so a missing key stops at that point. Fields set before it keep
        // their values, later ones stay null or 0, and the constructor still returns.
        try {
            obj.getString("ActivationCenterId");
            obj.getString("ActivationCodeHash");
            this.bodyHash = obj.getString("BodyHash");
            parser.parseDate(obj.getString("CreatedAt"));
            this.licenseId = obj.getString("LicenseId");
            obj.getString("TicketId");
            obj.getString("TicketSequenceId");
            parser.parseDate(obj.getString("ValidFrom"));
            this.validTo = parser.parseDate(obj.getString("ValidTo"));
            obj.getInt("LicenseState");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
