package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The "continue" of the reset-default-browser prompt: opens the system details screen of the app
 * that is now the default browser, where the user clears its defaults, so that the next link asks
 * for a browser again.
 */
/*package*/final class ResetDefaultAppListener implements DialogInterface.OnClickListener {

    private BrowserInfo browserInfo;

    private ResultCallback2 callback;

    private int actionId;

    private Context context;

    /*package*/ResetDefaultAppListener(BrowserInfo browserInfo, ResultCallback2 callback, int actionId, Context context) {
        this.browserInfo = browserInfo;
        this.callback = callback;
        this.actionId = actionId;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", browserInfo.defaultPackage, null));

        if (callback != null) {
            callback.onResult(actionId);
        }

        // As with OpenGoogleListener, a failure to start is only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
