package unnamed;

/**
 * Interface to be notified about asynchronous SMS sending result
 */

public interface SmsResultListener
{
	/**
	 * The method that will be called with the asynchronous operation status code.
	 * 
	 * @param result - one of the status codes
	 * @return - handling flag
	 */
	boolean onSmsResult(int result);
}
