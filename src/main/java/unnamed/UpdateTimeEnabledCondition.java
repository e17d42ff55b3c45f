/*
 * Enables the update-time row in every stored update mode except 2, provided the wrapped condition
 * is also enabled.
 */
package unnamed;

final class UpdateTimeEnabledCondition implements EnabledCondition {
	private EnabledCondition baseCondition;
	private AvUpdateSettingsDetail owner;

	UpdateTimeEnabledCondition(AvUpdateSettingsDetail avUpdateSettingsDetail,
			EnabledCondition condition) {
		this.owner = avUpdateSettingsDetail;
		this.baseCondition = condition;
	}

	@Override
	public final boolean isEnabled() {
		return (AvUpdateSettingsDetail.access$2400(owner) != 2)
				&& baseCondition.isEnabled();
	}
}
