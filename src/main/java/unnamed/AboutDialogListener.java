/*
 * Forwards a click on a view to the held AboutActivity, asking it to show the dialog with id 0.
 */
package unnamed;

import android.view.View;

import com.evvania.additional.gui.AboutActivity;

public final class AboutDialogListener implements View.OnClickListener {
	
	private AboutActivity activity;
	
	public AboutDialogListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
	}
}
