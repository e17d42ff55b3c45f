/*
 * Copies a subscription object into fields. EndDate becomes epoch milliseconds, 0 when it does not
 * match parseDate's format, while missing integers give 0 and a missing ProviderUrl gives null.
 */
package unnamed;

import org.json.JSONObject;

final public class SubscriptionInfo {
    public long endDate;
    public int endDateType;
    public String providerUrl;
    public int graceTerm;
    public int state;
    public int stateReason;

    public SubscriptionInfo(LicenseParameters parameters, JSONObject obj) {
        String tmpString = LicenseParser.optString(obj, "EndDate");
        this.endDate = LicenseParser.parseDate(tmpString);
        this.endDateType = LicenseParser.optInt(obj, "EndDateType");
        this.providerUrl = LicenseParser.optString(obj, "ProviderUrl");
        this.graceTerm = LicenseParser.optInt(obj, "GraceTerm");
        this.state = LicenseParser.optInt(obj, "State");
        this.stateReason = LicenseParser.optInt(obj, "StateReason");
    }
}
