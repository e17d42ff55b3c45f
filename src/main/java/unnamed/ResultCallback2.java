/*
 * Receives the action id of the dialog button that was clicked.
 */
package unnamed;

public interface ResultCallback2 {

    public void onResult(int actionId);
}
