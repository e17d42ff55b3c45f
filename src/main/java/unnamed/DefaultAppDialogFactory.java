/*
 * Builds one of two alert dialogs about the default browser, inserting the browser label from
 * BrowserInfo into a string resource and rendering the result as HTML. Action 2 gives the reset
 * dialog, whose positive button runs ResetDefaultAppListener; any other action gives the select
 * dialog, whose only button is a negative one running OpenGoogleListener. Both listeners receive
 * the callback, the action and the context.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import com.dorrarex.kts.R;

public final class DefaultAppDialogFactory {

    public static Dialog createDefaultAppDialog(final Context context, int action, ResultCallback2 callback) {
        final BrowserInfo browserInfo = BrowserInfo.load(context.getPackageManager(), context);

        AlertDialogHost dialog;
        if (action == 2) {
            ResetDefaultAppListener listener = new ResetDefaultAppListener(browserInfo, callback, action, context);

            String format = context.getString(R.string.settings_detail_ap_reset_default_dialog_text);
            // Formatting comes before Html.fromHtml, so the label is placed into the markup and
            // parsed together with it.
            String message = String.format(format, browserInfo.knownLabel);

            dialog = new DialogBuilder(context)
                    .setTitle(R.string.settings_detail_ap_reset_default_dialog_title)
                    .setMessageText(Html.fromHtml(message))
                    .setPositiveButton(R.string.settings_detail_ap_reset_default_dialog_btn_continue, listener)
                    .create();
        } else {
            String format = context.getString(R.string.settings_detail_ap_select_default_dialog_text);
            String message = String.format(format, browserInfo.knownLabel);

            OpenGoogleListener listener = new OpenGoogleListener(callback, action, context);

            dialog = new DialogBuilder(context)
                    .setTitle(R.string.settings_detail_ap_select_default_dialog_title)
                    .setMessageText(Html.fromHtml(message))
                    .setNegativeButton(R.string.settings_detail_ap_select_default_dialog_btn_continue, listener)
                    .create();
        }

        return dialog;
    }

}
