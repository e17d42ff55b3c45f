/*
 * Enables the update-day row only while the stored update mode is 0 and the wrapped condition is
 * also enabled.
 */
package unnamed;

final class UpdateDayEnabledCondition implements EnabledCondition {
	private EnabledCondition baseCondition;
	private AvUpdateSettingsDetail owner;

	UpdateDayEnabledCondition(AvUpdateSettingsDetail avUpdateSettingsDetail,
			EnabledCondition condition) {
		this.owner = avUpdateSettingsDetail;
		this.baseCondition = condition;
	}

	@Override
	public final boolean isEnabled() {
		return (AvUpdateSettingsDetail.access$2400(owner) == 0)
				&& baseCondition.isEnabled();
	}
}
