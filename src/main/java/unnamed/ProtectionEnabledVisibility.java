/*
 * Ignores the feature id and enables only when the monitor mode is not 0 and feature 0 is
 * available.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;

public final class ProtectionEnabledVisibility extends FeatureVisibility {
	@Override
	public final boolean isEnabled() {
		LicenseStatus licenseStatus = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus();
		int i = ((MonitorSettings) SettingsRegistry.getInstance().getSettings(5)).getMonitorMode();
		// Both must hold: a monitor mode of 0 disables the item even when feature 0 is available.
		return (i != 0) && licenseStatus.isFeatureAvailable(0);
	}
}
