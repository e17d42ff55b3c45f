package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.updater.gui.KMSConfirmUpdateActivity;

public final class CancelOnClickListener implements View.OnClickListener {

	private KMSConfirmUpdateActivity activity;

	public CancelOnClickListener(KMSConfirmUpdateActivity acu) {
		this.activity = acu;
	}

	@Override
	public final void onClick(View view) {
		KMSConfirmUpdateActivity.setCancelled(this.activity, true);
		TextView textView = (TextView) this.activity.findViewById(R.id.TextView01);
		textView.setText(R.string.str_new_version_available_load_update_cancel);
	}
}
