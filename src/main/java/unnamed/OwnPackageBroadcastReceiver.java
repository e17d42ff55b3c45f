package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvania.kmsshared.KMSApplication;

public final class OwnPackageBroadcastReceiver extends BroadcastReceiver {
    private KMSApplication application;

    public OwnPackageBroadcastReceiver(KMSApplication app) {
        super();
        this.application = app;
    }

    /**
     * Only an ordered broadcast can be aborted, so anything else is ignored. API 5 and up use one
     * check, and older levels use the ordered hint.
     */
    public final void onReceive(Context context, Intent intent) {
        if(Build.VERSION.SDK_INT >= 5) {
            if(!ReceiverOrderedChecker.isOrderedBroadcast(this)) {
                return;
            }
        }

        else if(!ReceiverOrderedHintReader.getOrderedHint(this)) {
            return;
        }

        String[] receivedPackages = intent.getStringArrayExtra("android.intent.extra.PACKAGES");
        String applicationPackage = this.application.getApplicationInfo().packageName;
        int i = 0;
        String[] packages = receivedPackages;
        int count = packages.length;
        while(i < count) {
            // Once this app's own package appears in the list, the result code is set to 0 and
            // delivery stops, so later receivers never see the broadcast.
            if(packages[i].equals(applicationPackage)) {
                this.setResultCode(0);
                this.abortBroadcast();
                break;
            }

            ++i;
        }

    }
}
