package unnamed;

import android.content.DialogInterface;

import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class FinishOnClickListener2 implements
		DialogInterface.OnClickListener {
	private KMSConfirmUpdateActivity activity;

	public FinishOnClickListener2(KMSConfirmUpdateActivity acu) {
		this.activity = acu;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		this.activity.finish();
	}
}
