package unnamed;

/**
 * Receives the protection mode after a change request has been processed.
 */
public interface StateListener2 {
	
	/**
	 * @param result
	 *  the current protection mode state
	 */
	void onStateChanged(boolean result);
}
