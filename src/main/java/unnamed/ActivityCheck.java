/*
 * Yes/no condition that callers evaluate on demand by calling check().
 */
package unnamed;

public interface ActivityCheck {
    boolean check();
}
