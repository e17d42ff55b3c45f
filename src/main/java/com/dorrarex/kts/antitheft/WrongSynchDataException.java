package com.dorrarex.kts.antitheft;

/**
 * The synchronization data is missing or wrong (no SynchronizationId, a result that cannot be
 * reported).
 */
public class WrongSynchDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public WrongSynchDataException() {
        super();
    }

    public WrongSynchDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
