/*
 * Receives a scroll offset; ArrowVisibilityUpdater implements it to toggle arrows.
 */
package unnamed;

public interface ScrollListener {
    void onScroll(int i);
}
