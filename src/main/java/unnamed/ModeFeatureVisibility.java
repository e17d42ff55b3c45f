/*
 * Picks feature id 10 when AppUtils.getSettingValue returns 0, otherwise 11.
 */
package unnamed;

public final class ModeFeatureVisibility extends FeatureVisibility {
	@Override
	protected final int getFeatureId() {
		return AppUtils.getSettingValue() == 0 ? 10 : 11;
	}
}
