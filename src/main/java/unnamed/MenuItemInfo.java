/*
 * Plain holder for one detail button: its item id, which is also its onClick key, its icon and
 * caption resources, and its click listener.
 */
package unnamed;

import android.view.View;

public final class MenuItemInfo
{
  public int itemId;
  public int iconRes;
  public int titleRes;
  public View.OnClickListener clickListener;

  public MenuItemInfo(int id, int iconRes, int captionRes, View.OnClickListener listener)
  {
    this.itemId = id;
    this.iconRes = iconRes;
    this.titleRes = captionRes;
    this.clickListener = listener;
  }
}
