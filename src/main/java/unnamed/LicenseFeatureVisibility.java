/*
 * Picks feature id 46 when the activation settings report alarm enabled, otherwise 45.
 */
package unnamed;

public final class LicenseFeatureVisibility extends FeatureVisibility {
	@Override
	protected final int getFeatureId() {
		return SettingsRegistry.getActivationSettings().isAlarmEnabled() ? 46 : 45;
	}
}
