package com.dorrarex.kts.antitheft;

/**
 * The portal asked the device to stop synchronizing (account expired).
 */
public class RequestStopSyncException extends Exception {
    private static final long serialVersionUID = 1L;

    public RequestStopSyncException() {
        super();
    }
}
