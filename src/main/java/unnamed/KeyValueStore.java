package unnamed;

/**
 * A key-value storage. 
 */
interface KeyValueStore
{
	/**
	 * Gets string setting by key
	 * 
	 * @param key
	 *          Setting key
	 * @return String setting
	 */
	String getString(String key);

	/**
	 * Checks if the setting with the given key is present in this storage
	 * 
	 * @param key
	 *          Setting key
	 * @return True if setting is present
	 */
	boolean contains(String key);
	
	/**
	 * Gets integer setting by key or default value
	 * 
	 * @param key
	 *          Setting key
	 * @param defaultVal
	 *          Default value
	 * @return Integer setting
	 */
	int getIntOrDefault(String key, int defaultVal);
	
}
