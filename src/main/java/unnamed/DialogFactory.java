/*
 * Declares a factory that builds a Dialog from an integer id.
 */
package unnamed;

import android.app.Dialog;

public interface DialogFactory {
	Dialog createDialog(int dialogId);
}
