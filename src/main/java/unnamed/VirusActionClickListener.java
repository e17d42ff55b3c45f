/*
 * Handles the threat-action dialog: a new non-negative index updates the page field, saves setting
 * 2, re-formats row 5 and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class VirusActionClickListener implements DialogInterface.OnClickListener {
	VirusActionClickListener(AvScanSettingsDetail avScanSettingsDetail) {
		this.owner = avScanSettingsDetail;
	}

	private AvScanSettingsDetail owner;

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		if ((index >= 0) && (owner.actionIndex != index)) {
			owner.actionIndex = index;
			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			settings.setValue(2, Integer.valueOf(owner.actionIndex));
			// Only saved; unlike the schedule listeners, settings are not reapplied.
			settings.save();

			owner
					.setItemText(
							5,
							owner
									.adjustTitle(
											5,
											owner
													.context
													.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)));

			dialog.dismiss();
		}
	}
}
