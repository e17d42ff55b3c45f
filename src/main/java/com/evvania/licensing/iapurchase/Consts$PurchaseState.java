package com.evvania.licensing.iapurchase;

public enum Consts$PurchaseState {

    PURCHASED,
    CANCELED,
    REFUNDED;

    /**
     * Maps an ordinal to a state. Declaration order must match it, and values outside 0..2, for
     * example 5, become CANCELED.
     */
    public static Consts$PurchaseState valueOf(int paramInt)
    {
        Consts$PurchaseState purchaseStates[] = values();
        if(paramInt < 0 || paramInt >= purchaseStates.length)
            return CANCELED;
        else
            return Consts$PurchaseState.values()[paramInt];
    }
}
