package unnamed;

import org.json.JSONObject;

/**
 * Reads ApplicationId and ProductId through LicenseParser.optInt, keeping neither value.
 */
final public class ApplicationInfo2 {
    public ApplicationInfo2(LicenseParameters parameters, JSONObject obj) {
        LicenseParser.optInt(obj, "ApplicationId");
        LicenseParser.optInt(obj, "ProductId");
    }
}
