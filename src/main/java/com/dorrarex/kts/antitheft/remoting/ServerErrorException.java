package com.dorrarex.kts.antitheft.remoting;

/**
 * The portal answered with a non-zero ResultCode (-1 when the request did not get through).
 */
public class ServerErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int error;

    public ServerErrorException(int error) {
        super("Server error " + error);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
