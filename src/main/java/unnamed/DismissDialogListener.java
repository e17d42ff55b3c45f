/*
 * Closes the dialog on any button press; the activity passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.additional.gui.AboutActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
	public DismissDialogListener(AboutActivity activity) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
