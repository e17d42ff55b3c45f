/*
 * Builds the parameters node of the licence tree. It reads type and term, then hands each optional
 * child object to its own class with itself as owner, so children can reach the parser through
 * owner.owner. An absent child leaves its field null, and ApplicationInfo and LicensingObjectInfo
 * are parsed but not stored.
 */
package unnamed;

import org.json.JSONObject;

final public class LicenseParameters {
    /**
     * LicenseAdditionalInfo follows this back-reference to reach the LicenseParser.
     */
    final LicenseTerms owner;
    public int licenseType;
    public int licenseTerm;
    public CustomerInfo customerInfo;
    public OrderInfo orderInfo;
    public SubscriptionInfo subscriptionInfo;
    public LicenseAdditionalInfo additionalInfo;

    public LicenseParameters(LicenseTerms license, JSONObject obj) {
        owner = license;
        LicenseParser.optString(obj, "Description");
        licenseType = LicenseParser.optInt(obj, "LicenseType");
        licenseTerm = LicenseParser.optInt(obj, "LicenseTerm");

        JSONObject childNode = null;

        // optJSONObject returns null for a missing key, so each block below is skipped rather than
        // failing the whole parse.
        childNode = LicenseParser.optJSONObject(obj, "ApplicationInfo");
        if (childNode != null) {
            new ApplicationInfo2(this, childNode);
        }
        childNode = LicenseParser.optJSONObject(obj, "LicensingObjectInfo");
        if (childNode != null) {
            new LicensingObjectInfo(this, childNode);
        }

        childNode = LicenseParser.optJSONObject(obj, "CustomerInfo");
        if (childNode != null) {
            customerInfo = new CustomerInfo(this, childNode);
        }
        childNode = LicenseParser.optJSONObject(obj, "OrderInfo");
        if (childNode != null) {
            orderInfo = new OrderInfo(this, childNode);
        }
        childNode = LicenseParser.optJSONObject(obj, "SubscriptionInfo");
        if (childNode != null) {
            subscriptionInfo = new SubscriptionInfo(this, childNode);
        }
        childNode = LicenseParser.optJSONObject(obj, "LicenseAdditionalInfo");
        if (childNode != null) {
            additionalInfo = new LicenseAdditionalInfo(this, childNode);
        }
    }
}
