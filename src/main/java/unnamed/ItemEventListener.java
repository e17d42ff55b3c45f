/*
 * Sends row clicks and check changes from settings item views back to their adapter. Each view's
 * tag holds the row position that SettingsItemAdapter.getView passed in. It is used to find the
 * item and to tell the adapter's callback which row changed.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

final class ItemEventListener
implements SettingsItemListener
{
   ItemEventListener(SettingsItemAdapter adapter) {
      this(adapter, (byte)0);
   }

   private ItemEventListener(SettingsItemAdapter adapter, byte b) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      int index = ((Integer)view.getTag()).intValue();
      SettingsItem item = (SettingsItem)adapter.items.get(index);

      if ((item instanceof CheckBoxItem)) {
         CheckBoxItem checkBoxItem = (CheckBoxItem)item;
         // For checkbox rows, a click anywhere on the row flips the box shown in the view.
         checkBoxItem.setCheckedInView(view, !checkBoxItem.isCheckedInView(view));
      }

      adapter.callback.onSelectionChanged(((Integer)view.getTag()).intValue());
   }

   @Override
   public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
      int id = ((Integer)view.getTag()).intValue();
      CheckBoxItem item = (CheckBoxItem)adapter.items.get(id);

      // Acts only when the value really changes, so setting a matching state again neither reports
      // it nor redraws the list.
      if (item.isChecked() != isChecked) {
         item.setChecked(isChecked);
         adapter.callback.onSelectionChanged(id);
         adapter.notifyDataSetChanged();
      }
   }

   private SettingsItemAdapter adapter;
}
