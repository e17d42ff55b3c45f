/*
 * Enables a row only while the scan page's mode index is 0 and the wrapped condition is also
 * enabled; both are read again on every call.
 */
package unnamed;

final class AutoScanEnabledCondition implements EnabledCondition {
	private EnabledCondition baseCondition;
	private AvScanSettingsDetail owner;

	AutoScanEnabledCondition(AvScanSettingsDetail avScanSettingsDetail,
			EnabledCondition condition) {
		this.owner = avScanSettingsDetail;
		this.baseCondition = condition;
	}

	@Override
	public final boolean isEnabled() {
		return (owner.scanModeIndex == 0) && baseCondition.isEnabled();
	}
}
