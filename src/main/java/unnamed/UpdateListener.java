/*
 * Progress callback taking a status and a detail, whose boolean answer LibraryUpdater reads as a
 * cancel request when it polls.
 */
package unnamed;

public interface UpdateListener {
    boolean onProgress(int i, int i2);
}
