/*
 * Declares a single check, isSatisfied, that reports whether some condition holds.
 */
package unnamed;

public interface Condition2 {
	boolean isSatisfied();
}
