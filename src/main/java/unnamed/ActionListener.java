/*
 * One-method callback; SelectBrowserClickListener runs it when the browser-selection button is
 * tapped.
 */
package unnamed;

public interface ActionListener {

    public void onAction();
}
