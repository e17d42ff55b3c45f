/*
 * Plain holder for one detail panel of a main-menu component: its item id, its message and button
 * string resources, and the click listener for that button.
 */
package unnamed;

import android.view.View;

public final class DetailStatusInfo
{
  public boolean enabled;
  public int itemId;
  public int buttonTextRes;
  public int textRes;
  public View.OnClickListener clickListener;

  private DetailStatusInfo(int id, int textRes, int buttonTextRes, View.OnClickListener listener, boolean isEnabled)
  {
    this.itemId = id;
    this.textRes = textRes;
    this.buttonTextRes = buttonTextRes;
    this.clickListener = listener;
    this.enabled = true;
  }

  /**
   * Delegates with true, and every instance leaves construction with enabled set to true.
   */
  public DetailStatusInfo(int id, int textRes, int buttonTextRes, View.OnClickListener listener) {
    this(id, textRes, buttonTextRes, listener, true);
  }
}
