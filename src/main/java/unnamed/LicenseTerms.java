/*
 * Reads the licence terms: start and expiration times go through parseDate, then the nested
 * LicenseParameters gets this object as owner so deeper nodes reach the parser. The two
 * FunctionalMode values are read and discarded. A missing LicenseParameters leaves the field null.
 */
package unnamed;

import org.json.JSONObject;

final public class LicenseTerms {
    final LicenseParser owner;
    public long licenseStartTime;
    public long licenseExpirationTime;
    public LicenseParameters licenseParameters;

    public LicenseTerms(LicenseParser parser, JSONObject obj) {
        owner = parser;
        licenseStartTime = parser.parseDate(LicenseParser.optString(obj, "LicenseUsageStartTime"));
        LicenseParser.optInt(obj, "FunctionalModeAfterLicenseExpiration");
        LicenseParser.optInt(obj, "FunctionalModeAfterTicketExpiration");
        licenseExpirationTime = parser.parseDate(LicenseParser.optString(obj, "LicenseExpirationTime"));
        JSONObject subNode = LicenseParser.optJSONObject(obj, "LicenseParameters");
        if(subNode != null) {
          licenseParameters = new LicenseParameters(this, subNode);
        }
    }

}
