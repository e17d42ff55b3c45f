/*
 * Applies a time from the scan-time picker: when it differs, updates the page's hour and minute,
 * stores milliseconds since midnight in setting 4 with reapply, and re-formats row 9.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.dorrarex.kts.R;

final class ScanTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	ScanTimeSetListener(AvScanSettingsDetail avScanSettingsDetail) {
		this.owner = avScanSettingsDetail;
	}

	private AvScanSettingsDetail owner;

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int min) {
		if ((owner.hour != hourOfDay) || (owner.minute != min)) {
			owner.hour = hourOfDay;
			owner.minute = min;
			// E.g. 14:30 gives 870 × 60,000 = 52,200,000; the maximum, 86,340,000, fits in int.
			long realTime = (hourOfDay * 60 + min) * 1000 * 60;
			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			settings.setValue(4, Long.valueOf(realTime));

			AvScanSettingsDetail.commitSettings(settings);

			owner
					.setItemText(
							9,
							owner
									.adjustTitle(
											9,
											owner
													.context
													.getString(R.string.str_av_scan_params_scantime_time_subtitle)));
		}
	}
}
