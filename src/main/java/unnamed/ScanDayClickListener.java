/*
 * Handles the scan-day dialog: a new in-range index updates the page, stores the matching Calendar
 * day in setting 5, commits with reapply, re-formats row 8 and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class ScanDayClickListener implements DialogInterface.OnClickListener {
	ScanDayClickListener(AvScanSettingsDetail avScanSettingsDetail) {
		this.owner = avScanSettingsDetail;
	}

	private AvScanSettingsDetail owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if ((which >= 0)
				&& (which < owner
						.context.getResources()
						.getStringArray(R.array.week_days).length)
				&& (owner.dayIndex != which)) {
			owner.dayIndex = which;
			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			// Index to Calendar day: 0 gives (1 % 7) + 1 = 2, Monday; 6 gives (7 % 7) + 1 = 1,
			// Sunday.
			settings.setValue(5, Integer.valueOf((owner.dayIndex + 1) % 7 + 1));

			AvScanSettingsDetail.commitSettings(settings);

			owner
					.setItemText(
							8,
							owner
									.adjustTitle(
											8,
											owner
													.context
													.getString(R.string.str_av_scan_params_scantime_day_subtitle)));

			dialog.dismiss();
		}
	}
}
