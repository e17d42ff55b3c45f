/*
 * Unchecked exception that adds no state of its own to RuntimeException.
 */
package com.norsavia.remoting;

public class IllegalCallException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
