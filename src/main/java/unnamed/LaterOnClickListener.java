package unnamed;

import android.view.View;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class LaterOnClickListener implements View.OnClickListener {

	private KMSConfirmUpdateActivity activity;

	public LaterOnClickListener(KMSConfirmUpdateActivity acu) {
		this.activity = acu;
	}

	@Override
	public final void onClick(View view) {
		KMSApplication.updateManager.setResult(null, false);
		if (KMSConfirmUpdateActivity.isFromGui(this.activity))
			this.activity.finish();
		else
			this.activity.showDialog(1);
	}
}
