package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs the dialog button messages that AlertController and AlertButtonClickListener post: a button
 * message (what -1 positive, -2 negative, -3 neutral, obj its listener) calls the listener, and
 * message 1 (obj the dialog) dismisses the dialog after every button click.
 */
public final class AlertHandler extends Handler {
    private static final int MSG_DISMISS_DIALOG = 1;

    /** Held weakly so a pending message does not keep a closed dialog alive. */
    private final WeakReference<DialogInterface> dialog;

    public AlertHandler(DialogInterface dialog) {
        this.dialog = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
                break;
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
                break;
            default:
                break;
        }
    }
}
