/*
 * Dialog that hands its content layout and key handling to an AlertController built over its own
 * window. DialogBuilder fills that controller before the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evvania.gui.dialog.AlertController;

public final class AlertDialogHost extends Dialog implements DialogInterface {
	AlertController alertController;

	@Override
	public final void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title goes to both the window and the controller so that the controller's title view
		// shows the same text.
		this.alertController.setTitle(title);
	}

	protected AlertDialogHost(Context context, int theme) {
		super(context, theme);
		this.alertController = new AlertController(this, getWindow());
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller lays out its views only here, after the base onCreate, which happens when
		// the dialog is first created for showing.
		this.alertController.installContent();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets each key first. Keys it does not consume fall through to the default
		// Dialog handling.
		if (this.alertController.handleKeyDown(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.alertController.handleKeyUp(event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
