/*
 * Reads a customer object and keeps only Name, which is null when missing; Address, City and
 * Company are read and dropped.
 */
package unnamed;

import org.json.JSONObject;

final public class CustomerInfo {
    public String customerName;

    public CustomerInfo(LicenseParameters parameters, JSONObject obj) {
        customerName =LicenseParser.optString(obj, "Name");
        LicenseParser.optString(obj, "Address");
        LicenseParser.optString(obj, "City");
        LicenseParser.optString(obj, "Company");
    }
}
