package unnamed;

import android.view.View;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class ConfirmOnClickListener implements View.OnClickListener {

	private KMSConfirmUpdateActivity activity;

	public ConfirmOnClickListener(KMSConfirmUpdateActivity acu) {
		this.activity = acu;
	}

	@Override
	public final void onClick(View view) {
		KMSConfirmUpdateActivity.setLoadingState(this.activity, 2);
		KMSConfirmUpdateActivity.refreshViews(this.activity);
		KMSApplication.updateManager.setResult(activity, true);
	}
}
