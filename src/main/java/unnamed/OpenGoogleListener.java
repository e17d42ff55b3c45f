/*
 * Dialog button handler that reports its action id to an optional callback and then opens a fixed
 * web page in a browsable activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/*package*/final class OpenGoogleListener implements DialogInterface.OnClickListener {

    private ResultCallback2 callback;

    private int actionId;

    private Context context;

    /*package*/OpenGoogleListener(ResultCallback2 callback, int actionId, Context context) {
        this.callback = callback;
        this.actionId = actionId;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri url = Uri.parse("http://google.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        // The callback runs before the browser starts, so it is called even when starting fails.
        if (callback != null) {
            callback.onResult(actionId);
        }

        // startActivity throws when no activity can handle the intent; the error is printed and
        // the click ends normally.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
