package com.dorrarex.components.ipm;

/**
 * This class represents info about the license.
 */
public class LicenseInfo {
    public enum Status {UNSPECIFIED, BLOCKED, LIMITED, VALID, TRIAL_RESET_DETECTED}

    public String mType = "";
    public String mId = "";
    public long mExpirationDateInMilliseconds;
    public int mStatusId = LicenseInfo.Status.UNSPECIFIED.ordinal();
    public String mOrderNumber = "";
    public String mPartNumber = "";
    public int mTerm;
    public String mPartnerName = "";
    public String mPartnerOrderNumber = "";
    public String mPartnerCountry = "";
    public String mCustomerName = "";
    public String mAdditionalLicenseInfo = "";
    public long mActivationDateInMilliseconds;

    public SubscriptionLicenseInfo mSubscriptionLicenseInfo;
}
