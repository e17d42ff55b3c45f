/*
 * Builds the antivirus info page in two forms: a full list holding only the info item, and a
 * compact list for narrow screens that adds a caption and shortcut rows to the protection, scan,
 * update and quarantine groups. itemIds runs parallel to the compact list, so a tapped position
 * maps back to a row id even when the protection row is left out for license type 8. onRefresh
 * rebuilds the compact list when that license check changes.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.Vector;

public final class AntiVirusSettings extends SettingsPage
{
  private Vector items6;
  private Vector compactItems;
  private ArrayList itemIds;

  public AntiVirusSettings(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }

  @Override
  public final Vector loadItems(boolean collapsed)
  {
      // collapsed selects the compact list; either list is null until createContentView has run.
      Vector concreteItems = null;

      if (collapsed)
      {
          concreteItems = compactItems;
      }
      else
      {
          concreteItems = items6;
      }

      return concreteItems;
  }

  @Override
  protected final View createContentView()
  {
    items6 = new Vector<>();

    int imageID = freeVersion ? R.drawable.settings_group_grey_shield : R.drawable.settings_group_grey_shield;
    int titleID = freeVersion ? R.string.settings_detail_free_av_info_title : R.string.settings_detail_av_info_title;
    String title = context.getString(titleID);
    int infoID = freeVersion ? R.string.settings_detail_free_av_info_info : R.string.settings_detail_av_info_info;
    String info = context.getString(infoID);

    items6.add(new InfoItem(imageID, title, info, true, true));

    // Builds compactItems and itemIds, and must run before setupList below can use the compact
    // list.
    updateItemStates();

    View concreteContentView = inflater.inflate(R.layout.kts_settings_detail_description, null);

    // Narrow screens get the compact list with its shortcut rows; other screens get only the info
    // item.
    if (SettingsGroupsFragment.isNarrowScreen(fragment.getActivity()))
    {
      setupList(concreteContentView, compactItems);
    }
    else
    {
      setupList(concreteContentView, items6);
    }

    return concreteContentView;
  }

  /**
   * License type 8 counts as the free version; it is read once here and checked again in
   * onRefresh.
   */
  private boolean freeVersion = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8;

  private void updateItemStates()
  {
    compactItems = new Vector<>(6);
    // Each add to itemIds is paired with one add to compactItems, so index i of both lists refers
    // to the same row.
    itemIds = new ArrayList();

    itemIds.add(0);
    compactItems.add(new InfoItem(R.drawable.settings_group_grey_shield, context.getString(freeVersion ? R.string.settings_detail_free_av_info_title : R.string.settings_detail_av_info_title), context.getString(freeVersion ? R.string.settings_detail_free_av_info_info : R.string.settings_detail_av_info_info), true, false));

    itemIds.add(ITEM_CAPTION);
    compactItems.add(new HeaderItem(context.getString(R.string.settings_detail_av_info_caption)));

    if (!freeVersion)
    {
      itemIds.add(ITEM_PROTECTION);
      compactItems.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_protection), null, false));
    }

    itemIds.add(ITEM_SCAN);
    compactItems.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_scan), null, false));

    itemIds.add(ITEM_UPDATE);
    compactItems.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_update), null, false));

    itemIds.add(ITEM_QUARANTINE);
    compactItems.add(new ClickableItem(context.getString(R.string.settings_detail_av_low_res_quarantine), null, false));
  }

  private static final int ITEM_CAPTION = 1;
  private static final int ITEM_PROTECTION = 2;
  private static final int ITEM_SCAN = 3;
  private static final int ITEM_UPDATE = 4;
  private static final int ITEM_QUARANTINE = 5;

  /**
   * id is boxed to Integer, so indexOf matches by value and returns -1 for an absent id, which no
   * tap position equals. For example, the paid list [0,1,2,3,4,5] maps position 2 to protection,
   * while the free list [0,1,3,4,5] maps it to scan.
   */
  private int indexOfId(int id)
  {
    return itemIds.indexOf(id);
  }

  @Override
  public final Dialog createDialog(int dialogID)
  {
    Dialog concreteDialog = null;

    switch (dialogID)
    {
    }

    return concreteDialog;
  }

  @Override
  protected final void onItemClicked(int position)
  {
    // Shortcuts act only on narrow screens; on wider screens taps are ignored.
    if (SettingsGroupsFragment.isNarrowScreen(fragment.getActivity()))
    {
      SettingsGroupsFragment groups = (SettingsGroupsFragment) fragment.getFragmentManager().findFragmentById(R.id.titles);

      if (position == indexOfId(ITEM_PROTECTION))
      {
        groups.showGroup(1);
      }
      else if (position == indexOfId(ITEM_SCAN))
      {
        groups.showGroup(2);
      }
      else if (position == indexOfId(ITEM_UPDATE))
      {
        groups.showGroup(3);
      }
      else if (position == indexOfId(ITEM_QUARANTINE))
      {
        groups.showGroup(4);
      }
    }
  }

  @Override
  public int getPageId()
  {
    return 1;
  }

    @Override
    protected final boolean hasItemsToShow()
    {
        return true;
    }

  @Override
  public int getLayoutId()
  {
    return R.raw.kts_avcommon;
  }

  @Override
  protected final void onRefresh()
  {
    boolean freevs = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8;

    // Nothing is rebuilt unless the license check gives a different answer than before.
    if (freevs != freeVersion)
    {
      freeVersion = freevs;

      if (SettingsGroupsFragment.isNarrowScreen(fragment.getActivity()))
      {
        updateItemStates();
        // The rebuilt compact list is a new list, which the adapter is given.
        adapter.setItems(compactItems);
      }
    }
  }
}
