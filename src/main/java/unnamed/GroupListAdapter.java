/*
 * Supplies rows for the settings group list, one per name in a string array chosen at construction
 * from the license type. Each row shows the name and an icon. The row the ListView marks as
 * checked gets a selected background, white text and the white icon variant. Ids and items are
 * simply the positions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

public final class GroupListAdapter
   extends BaseAdapter
{
   public GroupListAdapter(Context context, ListView listView)
   {
      this.context = context;
      this.listView = listView;

      // The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
      inflater = (LayoutInflater) this.context.getSystemService(
            "layout_inflater");

      // License type 8 selects the free group names. groupNames is set only here, so a later
      // license change needs a new adapter.
      boolean isFree = (KMSApplication.getInstance().getLicenseSettings()
                                                    .getLicenseStatus()
                                                    .getLicenseType() == 8);

      groupNames = this.context.getResources().getStringArray(isFree
                                                              ? R.array.free_settings_groups
                                                              : R.array.settings_groups);
   }

   @Override
   public final View getView(int position, View view, ViewGroup parent)
   {
      /* When view is null, we are creating an new one. But if we find
       * background set for it, we are re-creating the view. */
      if (view == null || view.getBackground() != null) {
         view = inflater.inflate(R.layout.kts_settings_group_item, null);
      }

      String groupName = groupNames[position];
      TextView textView = (TextView)view.findViewById(R.id.settingItemText);
      textView.setText(groupName);

      // A zero id means this group has no icon, so the image is cleared rather than left over from
      // a recycled view.
      int groupIcon = getGroupIcon(position);
      ImageView imageView = (ImageView)view.findViewById(R.id.icon);

      if (groupIcon == 0) {
         imageView.setImageBitmap(null);
      }
      else {
         imageView.setImageResource(groupIcon);
      }

      if (listView.isItemChecked(position)) {
         view.setBackgroundResource(R.drawable.settings_group_list_view_selected);
         textView.setTextColor(Color.WHITE);
      } else {
         // Unselected rows keep the layout's own background, since views with a background set are
         // not reused above. Their text gets a fixed packed ARGB color.
         textView.setTextColor(-13290187);
      }

      return view;
   }

   @Override
   public final int getCount()
   {
      return groupNames.length;
   }

   @Override
   public final boolean areAllItemsEnabled()
   {
      return true;
   }

   @Override
   public final Object getItem(int position)
   {
      return position;
   }

   @Override
   public final long getItemId(int position)
   {
      return position;
   }

   /**
    * Turns the position into a group id through GroupHelper.toPosition and picks the white or grey
    * image from the checked state. Ids 0, 5, 6 and 8 have fixed icons. Any other id gets the
    * antiphishing icon only if the position equals GroupHelper.toChoice(7), and 0 otherwise.
    */
   private int getGroupIcon(int position)
   {
      int icon = 0;
      boolean selected = listView.isItemChecked(position);
      int groupId = GroupHelper.toPosition(position);

      switch (groupId)
      {
      default:

         if (position == GroupHelper.toChoice(7)) {
            icon = selected
                   ? R.drawable.settings_group_antiphishing_white
                   : R.drawable.settings_group_antiphishing_grey;
         }
         break;

      case 0:
         icon = selected
                ? R.drawable.settings_group_white_shield
                : R.drawable.settings_group_grey_shield;
         break;

      case 5:
         icon = selected
                ? R.drawable.settings_group_webportal_white
                : R.drawable.settings_group_webportal_grey;
         break;

      case 6:
         icon = selected
                ? R.drawable.settings_group_antitheft_white
                : R.drawable.settings_group_antitheft_grey;
         break;

      case 8:
         icon = selected
                ? R.drawable.settings_group_additional_white
                : R.drawable.settings_group_additional_grey;
         break;
      }

      return icon;
   }

   private Context context;
   private ListView listView;
   private LayoutInflater inflater;
   private String groupNames[];
}
