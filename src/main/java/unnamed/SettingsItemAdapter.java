/*
 * Adapts a Vector of SettingsItem objects to a list. Each item builds its own view from the
 * inflater, one shared event listener and its position as the tag. That listener reaches back into
 * the package-visible items and callback fields to update items and notify the page.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

public final class SettingsItemAdapter
   extends BaseAdapter
{
   public SettingsItemAdapter(Vector vector, LayoutInflater layoutinflater,
                SettingsChangeCallback changeCallback)
   {
      itemEventListener = new ItemEventListener(this);
      enabled = true;
      items = vector;
      inflater = layoutinflater;
      callback = changeCallback;
   }

   /**
    * Replacing the list redraws every row.
    */
   public final void setItems(Vector vector)
   {
      items = vector;
      notifyDataSetChanged();
   }

   @Override
   public final int getCount()
   {
      return items.size();
   }

   /**
    * False, so the list asks isEnabled for each row. A row is clickable only when both the item
    * and the adapter allow it.
    */
   @Override
   public final boolean areAllItemsEnabled() {
      return false;
   }

   @Override
   public final boolean isEnabled(int i) {
      return ((SettingsItem)items.get(i)).isEnabled() && enabled;
   }

   @Override
   public final Object getItem(int i)
   {
      return items.get(i);
   }

   @Override
   public final long getItemId(int i)
   {
      return i;
   }

   @Override
   public final View getView(int i, View view, ViewGroup viewgroup)
   {
      // The boxed position becomes the view tag that ItemEventListener reads back to find the
      // item.
      return ((SettingsItem) items.get(i)).getView(inflater,
            view,
            itemEventListener,
            new Integer(i));
   }

   Vector items;
   private LayoutInflater inflater;
   SettingsChangeCallback callback;
   private ItemEventListener itemEventListener;
   private boolean enabled;
}
