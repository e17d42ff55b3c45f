package unnamed;

public final class StringUtils {

	/**
	 * Checks if the string is null or contains blank characters only.
	 * 
	 * @param str - String to check
	 * @return True if string contains spaces only or empty or null, otherwise - false
	 */
	public static boolean isBlank(String str) {
		// Null, empty and whitespace-only strings all count as blank.
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * Checks if string1 contains string2 (in the lower case)
	 * 
	 * @param str1 - String to search in
	 * @param str2 - String to search for
	 * @return True if string1 contains string2 in lower case, otherwise - false
	 */
	public static boolean containsIgnoreCase(String str1, String str2) {
		// Both arguments must be non-null; lower-casing uses the default locale.
		return str1.toLowerCase().contains(str2.toLowerCase());
	}
}
