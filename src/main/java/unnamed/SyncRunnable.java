/*
 * Runs one sync pass while holding a wake lock. It asks the IPM service to update content for the
 * current request, passes any returned references to the news queue and reports progress with the
 * manager's request id. On IOException it reports progress if the ready check now passes.
 * Otherwise it reports failure and puts itself back in pendingTasks, so the next connected
 * broadcast retries it.
 */
package unnamed;

import android.os.PowerManager;

import com.dorrarex.components.ipm.ContentReference;

import java.io.IOException;

final class SyncRunnable implements Runnable {
    private IpmSyncManager manager;

    SyncRunnable(IpmSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        PowerManager.WakeLock wl = WakeLockUtils.acquireWakeLock(this.manager.context,
                "ConnectivityListener");
        try {
            ContentReference[] references = this.manager.getIpmService()
                    .updateContent(this.manager.requestProvider.getRequest());
            // A null result means there are no references to apply, but progress is still
            // reported.
            if (references != null) {
                this.manager.syncScheduler.updateReferences(references);
            }

            this.manager.progressListener.onProgress(this.manager.requestId);
        } catch (IOException exc) {
            if (this.manager.readyCheck.isReady()) {
                this.manager.progressListener.onProgress(this.manager.requestId);
            } else {
                this.manager.progressListener.onFailure(this.manager.requestId);
                synchronized (this.manager.pendingTasks) {
                    this.manager.pendingTasks.add(this.manager.syncRunnable);
                }
            }
        } finally {
            // Releasing in finally frees the lock even when updateContent or a callback throws.
            WakeLockUtils.releaseWakeLock(wl);
        }
    }
}
