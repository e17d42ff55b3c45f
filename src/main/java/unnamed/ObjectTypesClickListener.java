/*
 * Handles the object-type dialog: a new selection updates the page field, saves setting 0,
 * re-formats row 2, closes the dialog and reports the choice for tracking.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;

final class ObjectTypesClickListener implements DialogInterface.OnClickListener {
	ObjectTypesClickListener(AvScanSettingsDetail avScanSettingsDetail) {
		this.owner = avScanSettingsDetail;
	}

	private AvScanSettingsDetail owner;

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// Negative values from the negative button and re-picking the current entry are ignored.
		if ((index >= 0) && (owner.objectTypeIndex != index)) {
			owner.objectTypeIndex = index;
			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			settings.setValue(0, Integer.valueOf(owner.objectTypeIndex));
			// Only saved; settings are not reapplied as commitSettings would do.
			settings.save();

			owner
					.setItemText(
							2,
							owner
									.adjustTitle(
											2,
											owner
													.context
													.getString(R.string.str_av_scan_object_types_objects_subtitle)));

			dialog.dismiss();
			DefaultActionHandler.trackAntivirusFileTypeScanMode(index);
		}
	}
}
