package com.norsavia.remoting.protocol;

/**
 * Thrown when a received value does not carry the type tag the reader asked for. Unchecked, like
 * IllegalCallException, so readers need not declare it.
 */
public class WrongCastException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
