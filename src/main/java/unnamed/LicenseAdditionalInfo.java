/*
 * Copies Scheme, Integers, Strings and Dates into fields, with Dates parsed through the
 * LicenseParser reached via parameters.owner.owner. A missing Scheme gives 0 and missing arrays
 * give null.
 */
package unnamed;

import org.json.JSONObject;

final public class LicenseAdditionalInfo {
    public int scheme;
    public int[] integers;
    public String[] strings;
    public long[] dates;

    public LicenseAdditionalInfo(LicenseParameters parameters, JSONObject obj) {
        scheme = LicenseParser.optInt(obj, "Scheme");
        integers = LicenseParser.optIntArray(obj, "Integers");
        strings = LicenseParser.optStringArray(obj, "Strings");
        dates = parameters.owner.owner.optDateArray(obj, "Dates");
    }
}
