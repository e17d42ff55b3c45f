package com.dorrarex.kts.antitheft;

/**
 * The portal's reply is not the JSON the protocol expects.
 */
public class WrongProtocolException extends Exception {
    private static final long serialVersionUID = 1L;

    public WrongProtocolException(Throwable cause) {
        super(cause);
    }
}
