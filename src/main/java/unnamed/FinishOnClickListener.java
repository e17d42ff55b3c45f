package unnamed;

import android.view.View;

import com.evvania.gui.KMS6ManageSpaceActivity;

/**
 * Closes the given activity on any click.
 */
public final class FinishOnClickListener implements View.OnClickListener {

	private KMS6ManageSpaceActivity activity;

	public FinishOnClickListener(KMS6ManageSpaceActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
