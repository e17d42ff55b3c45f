/*
 * Handles a pick in the dialog that chooses which objects the monitor checks. A valid new index is
 * stored on the page, shown in the subtitle of item 5, saved as the monitor scan mode flags and
 * sent to the antivirus monitor, and then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class ObjectTypeDialogListener
implements DialogInterface.OnClickListener
{
   ObjectTypeDialogListener(AvProtectionSettings avprotectionsettings)
   {
      this(avprotectionsettings, (byte) 0);
   }

   private ObjectTypeDialogListener(AvProtectionSettings settings, byte b)
   {
      page = settings;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // Negative codes from the shared cancel button, and a repeat of the current choice, fall
      // through and change nothing.
      if (which >= 0 && which < page.objectTypeNames.length
          && page.objectTypeIndex != which)
      {
         page.objectTypeIndex = which;
         String s = page.adjustTitle(5,
               page.context.getString(
                  R.string.str_av_permanent_protection_pobjects_subtitle));
         page.setItemText(5, s);
         MonitorSettings monitorSettings =
            (MonitorSettings) SettingsRegistry.getInstance().getSettings(5);
         // Holds the same lock the page takes while reading these values, so a reader sees the
         // index and its save together.
         synchronized (MonitorSettings.class)
         {
            monitorSettings.setScanModeFlags(page.objectTypeIndex);
            monitorSettings.save();
         }
         AntivirusManager.configureMonitor(0, page.objectTypeIndex);
         dialog.dismiss();
      }
   }

   private AvProtectionSettings page;
}
