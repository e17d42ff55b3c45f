/*
 * Checked exception for index parsing failures, wrapping either a cause or a reason.
 */
package com.norsavia.updater;

public class IndexParserException extends Exception {
	public IndexParserException (final Throwable cause) {
		super(cause); 
	}
	public IndexParserException (final String reason) {
		super(reason);
	}
}
