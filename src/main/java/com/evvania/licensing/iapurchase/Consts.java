/*
 * Holds the billing request sentinel and two enums whose ordinals are the integer codes carried in
 * store intents; each valueOf(int) maps an out-of-range code to a fallback instead of throwing.
 */
package com.evvania.licensing.iapurchase;

public final class Consts {
 
    public static final long NO_REQUEST_ID = -1;
 

    public static enum PurchaseState {

        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * For example, 3 and -1 both give CANCELED.
         */
        public static PurchaseState valueOf(int paramInt)
        {
            PurchaseState purchaseStates[] = values();
            if(paramInt < 0 || paramInt >= purchaseStates.length)
                return CANCELED;
            else
                return PurchaseState.values()[paramInt];
        }
    }

    public static enum ResponseCode {

        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Unknown codes, such as 7, become RESULT_ERROR.
         */
        public static ResponseCode valueOf(int paramInt)
        {
            ResponseCode arrayOfResponseCode[] = values();
            if(paramInt < 0 || paramInt >= arrayOfResponseCode.length)
                return RESULT_ERROR;
            else
                return ResponseCode.values()[paramInt];
        }
    }
}
