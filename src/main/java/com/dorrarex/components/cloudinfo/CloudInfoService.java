package com.dorrarex.components.cloudinfo;

/**
 * Gives access to information from the cloud.
 */
public class CloudInfoService {
    /**
     * @return number of mobile threats, as reported by the native layer.
     */
    public static long getMobileThreats() {
        return getMobileThreatsImpl();
    }

    private static native long getMobileThreatsImpl();
}
