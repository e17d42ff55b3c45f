/*
 * Receives the row position of a settings item whose selection or checked state changed, as
 * reported by ItemEventListener.
 */
package unnamed;

public abstract class SettingsChangeCallback
{
   protected abstract void onSelectionChanged(int position);
}
