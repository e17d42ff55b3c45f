/*
 * Closes the send-command settings screen without saving or sending, since onClick only calls
 * finish.
 */
package unnamed;

import android.view.View;

import com.evvania.additional.gui.SendCommandSettingsActivity;

public final class SendCommandCancelListener implements View.OnClickListener {
	private SendCommandSettingsActivity activity;
	
	public SendCommandCancelListener(SendCommandSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
