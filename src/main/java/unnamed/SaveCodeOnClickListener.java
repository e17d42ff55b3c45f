package unnamed;

import android.content.DialogInterface;

import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class SaveCodeOnClickListener implements
		DialogInterface.OnClickListener {
	private KMSConfirmUpdateActivity activity;

	public SaveCodeOnClickListener(KMSConfirmUpdateActivity acu) {
		this.activity = acu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateSettings settings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);
		settings.setValue(6, KMSConfirmUpdateActivity.getNewVersion(this.activity));
		settings.save();
		this.activity.finish();
	}
}
