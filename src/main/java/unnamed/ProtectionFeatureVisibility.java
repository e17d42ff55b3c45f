/*
 * Picks feature id 42 when any activation feature is enabled, otherwise 41.
 */
package unnamed;

public final class ProtectionFeatureVisibility extends FeatureVisibility {
	@Override
	protected final int getFeatureId() {
		return SettingsRegistry.getActivationSettings().isAnyFeatureEnabled() ? 42 : 41;
	}
}
