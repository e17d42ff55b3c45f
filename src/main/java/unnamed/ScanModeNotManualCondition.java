/*
 * Enables a row only while the scan page's mode index is not 2 and the wrapped condition is
 * enabled too.
 */
package unnamed;

final class ScanModeNotManualCondition implements EnabledCondition {
	private EnabledCondition baseCondition;
	private AvScanSettingsDetail owner;

	ScanModeNotManualCondition(AvScanSettingsDetail avScanSettingsDetail,
			EnabledCondition condition) {
		this.owner = avScanSettingsDetail;
		this.baseCondition = condition;
	}

	@Override
	public final boolean isEnabled() {
		return (owner.scanModeIndex != 2) && baseCondition.isEnabled();
	}
}
