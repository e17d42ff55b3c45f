/*
 * Handles a click by turning the fragment's current choice into a group position and showing a
 * group. Any position below 5 opens group 0, position 9 opens group 8, and other positions do
 * nothing.
 */
package unnamed;

import android.view.View;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;

public final class GroupClickListener
implements View.OnClickListener
{
   public GroupClickListener(SettingsGroupsFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view)
   {
      int pos = SettingsGroupsFragment.getCurrentChoice(fragment);
      int position = SettingsGroupsFragment.convertPosition(fragment, pos);

      if (position < 5) {
         fragment.showGroup(0);
      } else if (position == 9) {
         fragment.showGroup(8);
      }
   }

   private SettingsGroupsFragment fragment;
}
