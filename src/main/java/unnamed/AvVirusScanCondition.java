/*
 * Allows the virus action item only when license feature 13 is available and the monitor mode is
 * 2. Both are read fresh on each call.
 */
package unnamed;

final class AvVirusScanCondition
implements EnabledCondition
{
   AvVirusScanCondition(AvProtectionSettings settings)
   {
      page = settings;
   }

   @Override
   public final boolean isEnabled()
   {
      return page.app.getLicenseSettings().getLicenseStatus()
                                          .isFeatureAvailable(13)
             && AvProtectionSettings.isMonitorModeActive();
   }

   private AvProtectionSettings page;
}
