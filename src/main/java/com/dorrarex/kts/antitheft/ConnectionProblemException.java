package com.dorrarex.kts.antitheft;

import org.apache.http.StatusLine;

/**
 * The portal could not be reached, answered with a non-200 status, or reported maintenance.
 */
public class ConnectionProblemException extends Exception {
    private static final long serialVersionUID = 1L;

    private boolean serviceUnderMaintenance;

    public ConnectionProblemException() {
        super();
    }

    public ConnectionProblemException(Throwable cause) {
        super(cause);
    }

    public ConnectionProblemException(StatusLine statusLine) {
        super(statusLine == null ? null : statusLine.toString());
    }

    /**
     * Used for the portal's result code 100: the service is under maintenance, try again later.
     */
    public ConnectionProblemException(boolean serviceUnderMaintenance) {
        super(serviceUnderMaintenance ? "Service is under maintenance" : null);
        this.serviceUnderMaintenance = serviceUnderMaintenance;
    }

    public boolean isServiceUnderMaintenance() {
        return serviceUnderMaintenance;
    }
}
