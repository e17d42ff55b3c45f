/*
 * Drains the manager's pending task set and submits each task to its executor after a connectivity
 * change. The set is copied and cleared under its lock, so tasks re-added during execution wait
 * for the next drain. The wake lock taken by the receiver is released whether or not submission
 * succeeds.
 */
package unnamed;

import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

final class PendingTasksRunner implements Runnable {
    private ConnectivityReceiver receiver;
    private PowerManager.WakeLock wakeLock;

    PendingTasksRunner(ConnectivityReceiver receiver, PowerManager.WakeLock wakeLock) {
        this.receiver = receiver;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run() {
        try {
            List list;
            synchronized (this.receiver.manager.pendingTasks) {
                list = new ArrayList<>(
                        this.receiver.manager.pendingTasks);
                this.receiver.manager.pendingTasks.clear();
            }

            // Submitting outside the lock keeps other threads from blocking on pendingTasks while
            // tasks are handed to the executor.
            for (Object obj : list) {
                this.receiver.manager.executor.execute((Runnable) obj);
            }
        } finally {
            WakeLockUtils.releaseWakeLock(wakeLock);
        }
    }
}
