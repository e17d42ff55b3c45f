package unnamed;

/**
 * Strategy for testing a string against a pattern.
 */
public interface StringMatcher {
    boolean matches(String str, String pattern);
}
