/*
 * Handles the scan-mode dialog: a new index updates the page field and row states, stores setting
 * 3 with reapply, re-formats row 7, closes the dialog and reports the mode for tracking.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;

final class ScanModeClickListener implements DialogInterface.OnClickListener {
	ScanModeClickListener(AvScanSettingsDetail avScanSettingsDetail) {
		this.owner = avScanSettingsDetail;
	}

	private AvScanSettingsDetail owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Negative button values, indices past the array's length and re-picks of the current mode
		// are ignored.
		if ((which >= 0)
				&& (which < owner
						.context.getResources()
						.getStringArray(R.array.auto_update_modes).length)
				&& (owner.scanModeIndex != which)) {
			owner.scanModeIndex = which;
			// Mirrors AutoScanEnabledCondition and ScanModeNotManualCondition so rows change at
			// once: day row only in mode 0, time row in every mode but 2.
			owner.setItemEnabled(8, owner.scanModeIndex == 0);

			owner.setItemEnabled(9,
					owner.scanModeIndex != 2);

			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			settings.setValue(3, Integer.valueOf(owner.scanModeIndex));

			AvScanSettingsDetail.commitSettings(settings);

			owner
					.setItemText(
							7,
							owner
									.adjustTitle(
											7,
											owner
													.context
													.getString(R.string.str_av_scan_params_scantime_subtitle)));

			dialog.dismiss();
			DefaultActionHandler.trackAntivirusSchedulerMode(owner.scanModeIndex);
		}
	}
}
