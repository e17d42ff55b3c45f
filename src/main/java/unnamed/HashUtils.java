package unnamed;

public final class HashUtils {
	/**
	 * Multiplies the running hash by 37 and adds the next code. For example, hashCombine(1, 5)
	 * gives 42. Overflow wraps silently under int arithmetic.
	 */
	public static int hashCombine(int initialHash, int currentHashCode) {
		return HashUtils.multiplyBy37(initialHash) + currentHashCode;
	}

	private static int multiplyBy37(int val) {
		return val * 37;
	}
}
