package unnamed;

/**
 * Receives the two strings of a threat found by the file monitor: the object's path and the
 * threat's name.
 */
public interface StringMatcher {
    boolean onThreatDetected(String str, String pattern);
}
