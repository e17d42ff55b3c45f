/*
 * Reads Count and Type through LicenseParser.optInt, keeping neither value.
 */
package unnamed;

import org.json.JSONObject;

final public class LicensingObjectInfo {
    public LicensingObjectInfo(LicenseParameters parameters, JSONObject obj) {
        LicenseParser.optInt(obj, "Count");
        LicenseParser.optInt(obj, "Type");
    }
}
