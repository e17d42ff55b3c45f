package com.dorrarex.components.ipm;

/**
 * Represents a request to IPM server.<br>
 * 
 */
public class Request {

    /**
     * UCP status.
     */
    enum UcpStatus {

        UNSPECIFIED,

        DISABLED,

        ENABLED,

        CONNECTED
    }

    /** Machine ID */
    public String mMachineId = "";

    /** License info */
    public LicenseInfo mLicenseInfo;

    /** Application info */
    public ApplicationInfo mApplicationInfo;

    /** Rebranding code */
    public String mRebrandingCode = "";

    /** Kaspersky ID */
    public String mKasperskyId = "";

    /**
     * PPCSId.
     */
    public int mPPCSId;

    /** Localization identifier */
    public String mLocalizationId = "";

    /**
     * UCP status, as an ordinal of {@link UcpStatus}.
     */
    public int mUcpStatus = UcpStatus.DISABLED.ordinal();

    /** @return {@link #mPPCSId} */
    public int getmPPCSId() {
        return mPPCSId;
    }

    /** @param mPPCSId {@link #mPPCSId} */
    public void setmPPCSId(final int mPPCSId) {
        this.mPPCSId = mPPCSId;
    }

}
