package unnamed;

public final class HashUtils {
	/**
	 * Multiplies the running hash by 37 and adds the next code. For example, hashCombine(1, 5)
	 * gives 42. Overflow wraps silently under int arithmetic.
	 */
	public static int hashCombine(int initialHash, int currentHashCode) {
		return HashUtils.multiplyBy37(initialHash) + currentHashCode;
	}

	/**
	 * Hashes the text without regard to case, so strings that equalsIgnoreCase matches hash alike.
	 */
	public static int caseInsensitiveHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	private static int multiplyBy37(int val) {
		return val * 37;
	}
}
