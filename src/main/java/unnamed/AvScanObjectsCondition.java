/*
 * Allows the object types item only when license feature 12 is available and the monitor mode is
 * 2. Both are read fresh on each call.
 */
package unnamed;

final class AvScanObjectsCondition
implements EnabledCondition
{
   AvScanObjectsCondition(AvProtectionSettings settings)
   {
      page = settings;
   }

   @Override
   public final boolean isEnabled()
   {
      return page.app.getLicenseSettings().getLicenseStatus()
                                          .isFeatureAvailable(12)
             && AvProtectionSettings.isMonitorModeActive();
   }

   private AvProtectionSettings page;
}
