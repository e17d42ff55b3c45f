/*
 * Static factories for the application's dialogs. Most of them are built with DialogBuilder. The
 * two mode dialogs come from DefaultAppDialogFactory with mode 1 or 2. createActivationDialog maps
 * an activation code to either a spinner ProgressDialog or a dialog with only a message, and
 * returns null for any code it does not list.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.dorrarex.kts.R;

public final class DialogFactory2 {

	public static final Dialog createAvScanDialog(final Activity activity) {
		// One listener handles both the list rows and the cancel button. ScanTypeListener starts
		// an activity only for indexes 0 to 2, so any other index passed by the button does
		// nothing there.
		ScanTypeListener listener = new ScanTypeListener(activity);
		return new DialogBuilder(activity).setTitle(R.string.str_main_menu_av_scan_dial_title)
		                .setScanTypeItems(R.array.scan_types, R.array.scan_types_subtitles,
		                                false, listener)
		                .setNegativeButton(R.string.str_main_menu_av_scan_dial_cancel, listener)
		                .create();
	}

	public static final Dialog createConfirmDialog(Activity activity, ProtectionModeCallback cb) {
		return new ProtectionModeDialog(activity, cb, true).createDialog();
	}

	public static final Dialog createPrimaryModeDialog(Activity activity, ResultCallback2 cb) {
		// Mode 1 is the primary-mode dialog, which ActivityPresenter shows as dialog 3003.
		return DefaultAppDialogFactory.createDefaultAppDialog(activity, 1, cb);
	}

	public static final Dialog createSecondaryModeDialog(Activity activity, ResultCallback2 cb) {
		return DefaultAppDialogFactory.createDefaultAppDialog(activity, 2, cb);
	}

	public static final Dialog createQuizDialog(Activity activity) {
		// Both buttons turn the quiz off. The agree button also opens the quiz URL.
		return new DialogBuilder(activity).setTitle(R.string.str_quiz_dialog_title)
		                .setMessage(R.string.str_quiz_dialog_text)
		                .setNegativeButton(R.string.str_quiz_dialog_btn_dismiss,
		                                new QuizDismissListener())
		                .setPositiveButton(R.string.str_quiz_dialog_btn_agree,
		                                new LinkOpenListener(activity)).create();
	}

	public static final Dialog createUpdateStartedDialog(Activity activity) {
		return new DialogBuilder(activity).setTitle(R.string.str_main_menu_av_start_update)
		                .setMessage(R.string.str_scheduled_update_started)
		                .setNegativeButton(R.string.str_updater_progress_close_btn, null).create();
	}

	public static final Dialog createActivationDialog(Activity activity, int dialogId) {
		Dialog dialog = null;
		// Only codes 16, 17 and 18 set and use message. The other cases read their text straight
		// from textRsrc.
		String message = "";
		int textRsrc;

		// Example: code 3 gives a message dialog with the wrong-time text, code 17 gives a spinner
		// with the purchase text, and code 4 returns null.
		switch (dialogId) {
			case 0:
				textRsrc = R.string.str_activation_progress;

				// An indeterminate spinner that shows the text but has no buttons.
				dialog = new ProgressDialog(activity);
				((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
				((ProgressDialog) dialog).setMessage(activity.getString(textRsrc));

				break;

			case 3:
				textRsrc = R.string.str_activation_wrong_time;
				// Message-only dialog with no title and no buttons.
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 6:
				textRsrc = R.string.str_activation_wrong_appid;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 1:
				textRsrc = R.string.str_activation_failed;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 2:
				textRsrc = R.string.str_activation_imei_exceeded;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 5:
				textRsrc = R.string.str_activation_failed_expired_key;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 15:
				textRsrc = R.string.str_activation_error_entering_current_code;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 8:
				textRsrc = R.string.str_activation_ssl_error;
				dialog = new DialogBuilder(activity).setMessage(textRsrc).create();

				break;

			case 17:
				message = activity.getString(R.string.str_activation_dialog_purschase_item);

				dialog = new ProgressDialog(activity);
				((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
				((ProgressDialog) dialog).setMessage(message);
				break;

			case 16:
				message = activity.getString(R.string.str_activation_dialog_check_billing);

				dialog = new ProgressDialog(activity);
				((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
				((ProgressDialog) dialog).setMessage(message);
				break;

			case 18:
				message = activity.getString(R.string.str_activation_dialog_restore_transaction);

				dialog = new ProgressDialog(activity);
				((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
				((ProgressDialog) dialog).setMessage(message);
				break;
		}

		return dialog;
	}
}
