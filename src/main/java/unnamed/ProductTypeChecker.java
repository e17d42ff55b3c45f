/*
 * Re-checks the license when run, treating license type 8 as free. Only if that differs from the
 * fragment's flag does it update the flag, rebuild the group mapping for the new state and refresh
 * the details. A run where nothing changed costs one license read.
 */
package unnamed;

import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.evvania.kmsshared.KMSApplication;

public final class ProductTypeChecker
   implements Runnable
{
   public ProductTypeChecker(SettingsGroupsFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public final void run()
   {
      boolean isFree = (KMSApplication.getInstance().getLicenseSettings()
                       .getLicenseStatus().getLicenseType() == 8);

      if (isFree != SettingsGroupsFragment.isFreeVersion(fragment)) {
         SettingsGroupsFragment.setFreeVersion(fragment, isFree);
         GroupHelper.initGroups(SettingsGroupsFragment.isFreeVersion(
               fragment));
         SettingsGroupsFragment.refreshDetails(fragment);
      }
   }

   private SettingsGroupsFragment fragment;
}
