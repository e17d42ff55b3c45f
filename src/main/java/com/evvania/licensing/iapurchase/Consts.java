package com.evvania.licensing.iapurchase;

public final class Consts {
 
    /**
     * Same value as the -1 default BillingService uses for a missing request_id.
     */
    public static long unknownRequestId = -1;
 
}
