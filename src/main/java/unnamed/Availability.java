/*
 * Contract for objects that report, on request, whether they are currently available.
 */
package unnamed;

public interface Availability {
    boolean isAvailable();
}
