/*
 * Reads an order object into string fields, which are null when missing, and discards PartnerId
 * and MarketSector. An optional SaleListInfo is then parsed and not kept. owner links back to the
 * LicenseParameters.
 */
package unnamed;

import org.json.JSONObject;

final public class OrderInfo {
    final LicenseParameters owner;
    public String partnerOrderNumber;
    public String orderNumber;
    public String partNumber;
    public String partnerName;
    public String partnerCountry;

    public OrderInfo(LicenseParameters parameters, JSONObject obj) {
        owner = parameters;
        this.partnerOrderNumber = LicenseParser.optString(obj, "PartnerOrderNumber");
        this.orderNumber = LicenseParser.optString(obj, "OrderNumber");
        this.partNumber = LicenseParser.optString(obj, "PartNumber");
        LicenseParser.optInt(obj, "PartnerId");
        this.partnerName = LicenseParser.optString(obj, "PartnerName");
        LicenseParser.optInt(obj, "MarketSector");
        this.partnerCountry = LicenseParser.optString(obj, "PartnerCountry");

        JSONObject subNode = LicenseParser.optJSONObject(obj, "SaleListInfo");
        if (subNode != null) {
            new SaleListInfo(this, subNode);
        }
    }
}
