/*
 * Handles a pick in the dialog that chooses what the monitor does with a detected virus. A valid
 * new index is stored on the page, shown in the subtitle of item 6, saved to the monitor settings
 * and sent to the antivirus monitor, and then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class ActionTypeDialogListener
implements DialogInterface.OnClickListener
{
   ActionTypeDialogListener(AvProtectionSettings avprotectionsettings)
   {
      this(avprotectionsettings, (byte) 0);
   }

   private ActionTypeDialogListener(AvProtectionSettings settings, byte b)
   {
      page = settings;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // Negative button codes, such as the one from the cancel button that shares this listener,
      // fail the range check. So does a repeat of the current choice. In both cases nothing
      // changes.
      if (which >= 0 && which < page.actionTypeNames.length
          && page.actionTypeIndex != which)
      {
         page.actionTypeIndex = which;
         String s = page.adjustTitle(6,
               page.context.getString(
                  R.string.str_av_permanent_protection_virus_subtitle));
         page.setItemText(6, s);
         MonitorSettings monitorSettings =
            (MonitorSettings) SettingsRegistry.getInstance().getSettings(5);
         // Holds the same class lock the page takes when it reads these values in
         // createContentView, so a reader never sees the index without its save.
         synchronized (MonitorSettings.class)
         {
            monitorSettings.setCleanModeValues(page.actionTypeIndex);
            monitorSettings.save();
         }
         AntivirusManager.configureMonitor(1, page.actionTypeIndex);
         dialog.dismiss();
      }
   }

   private AvProtectionSettings page;
}
