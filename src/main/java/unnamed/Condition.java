/*
 * Readiness check that the command results handed to ResultCallback implement.
 */
package unnamed;

public interface Condition {
    public boolean isReady();
}
