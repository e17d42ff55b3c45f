package com.evvania.licensing.iapurchase;

public enum Consts$ResponseCode {

    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * Maps a wire ordinal to a code, so declaration order must match 0..6. Anything outside, such
     * as -1 or 7, becomes RESULT_ERROR.
     */
    public static Consts$ResponseCode valueOf(int paramInt)
    {
        Consts$ResponseCode arrayOfResponseCode[] = values();
        if(paramInt < 0 || paramInt >= arrayOfResponseCode.length)
            return RESULT_ERROR;
        else
            return Consts$ResponseCode.values()[paramInt];
    }
}
