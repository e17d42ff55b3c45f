/*
 * Enables an item only when the current license status makes a given feature id available;
 * subclasses override getFeatureId to pick that id at call time.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;

public class FeatureVisibility implements EnabledCondition {
	private int featureId;
	
	public FeatureVisibility(int featureId) {
		this.featureId = featureId;
	}

	public FeatureVisibility() {
	}
	
	@Override
	public boolean isEnabled() {
		// The id is read on every call, so an override can change the answer as settings change.
		return KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isFeatureAvailable(getFeatureId());
	}
	
	protected int getFeatureId() {
		return featureId;
	}
}
