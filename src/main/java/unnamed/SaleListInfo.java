/*
 * Reads Name, TermCode, TypeCode and LocalizationCode from a sale-list object and keeps none of
 * them.
 */
package unnamed;

import org.json.JSONObject;

final class SaleListInfo {
    public SaleListInfo(OrderInfo orderInfo, JSONObject obj) {
        LicenseParser.optString(obj, "Name");
        LicenseParser.optString(obj, "TermCode");
        LicenseParser.optString(obj, "TypeCode");
        LicenseParser.optString(obj, "LocalizationCode");
    }
}
