/*
 * Picks feature id 5 when the activation settings report clean enabled, otherwise 4.
 */
package unnamed;

public final class ScanFeatureVisibility extends FeatureVisibility {
	@Override
	protected final int getFeatureId() {
		return SettingsRegistry.getActivationSettings().isCleanEnabled() ? 5 : 4;
	}
}
