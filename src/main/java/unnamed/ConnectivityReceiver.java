/*
 * Reacts to connectivity broadcasts. When the network reports CONNECTED, it takes a wake lock and
 * hands a PendingTasksRunner to the manager's executor, which replays sync work queued while the
 * manager was not ready. The runner releases the lock.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.PowerManager;

final class ConnectivityReceiver extends BroadcastReceiver {
    final IpmSyncManager manager;

    ConnectivityReceiver(IpmSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The intent must carry a networkInfo extra; states other than CONNECTED do nothing.
        NetworkInfo info = intent.getParcelableExtra(
                "networkInfo");
        if (info.getState().equals(NetworkInfo.State.CONNECTED)) {

            PowerManager.WakeLock wl = WakeLockUtils.acquireWakeLock(this.manager.context,
                    "ConnectivityListener");

            this.manager.executor.execute(new PendingTasksRunner(this, wl));
        }
    }
}
