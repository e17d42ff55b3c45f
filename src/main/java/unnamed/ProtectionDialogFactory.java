/*
 * Builds a hint dialog from its page's context and index; the requested dialog id is ignored.
 */
package unnamed;

import android.app.Dialog;

final class ProtectionDialogFactory
implements DialogFactory
{
   ProtectionDialogFactory(SettingsPage page)
   {
      this.page = page;
   }

   @Override
   public final Dialog createDialog(int id)
   {
      return new HintDialog(page.context, ((SettingsPage) page).index);
   }

   private SettingsPage page;
}
