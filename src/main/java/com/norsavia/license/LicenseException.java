package com.norsavia.license;

/**
 * This exception will be thrown if license operation fail
 */
public class LicenseException extends Exception {

	private static final long	serialVersionUID	= 3210601532913306446L;
	
	private int mError;
	
	/**
	 * Constructor
	 */
	public LicenseException() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param detailMessage
	 *            detail message
	 */
	public LicenseException(String detailMessage) {
		super(detailMessage);
		// The message must be a decimal integer; any other text makes this constructor throw
		// NumberFormatException, and the no-argument constructor leaves the error at 0.
		mError = Integer.valueOf(detailMessage);
	}
	
	/**
	 * 
	 * @return the corresponding error value
	 */
	public int getError(){
		return mError;
	}
}
