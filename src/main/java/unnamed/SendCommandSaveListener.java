/*
 * On click, sends the command and closes the screen only when the screen's input check passes;
 * invalid input leaves the screen open.
 */
package unnamed;

import android.view.View;

import com.evvania.additional.gui.SendCommandSettingsActivity;

public final class SendCommandSaveListener implements View.OnClickListener {
	private SendCommandSettingsActivity activity;
	
	public SendCommandSaveListener(SendCommandSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (SendCommandSettingsActivity.isInputValid(activity)) {
			SendCommandSettingsActivity.sendCommand(activity);
			activity.finish();
		}
	}
}
