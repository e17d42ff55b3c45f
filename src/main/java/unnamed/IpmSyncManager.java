/*
 * A lazily created singleton that runs content syncs on a cached thread pool. initialize runs
 * once: it builds the IPM service and a news queue backed by file storage, loads the queue,
 * schedules a sync at once and registers a ConnectivityReceiver. A sync runs immediately when the
 * ready check passes. Otherwise the shared SyncRunnable waits in pendingTasks until the receiver
 * sees a connection; SyncRunnable also re-queues itself there after a failed attempt. pendingTasks
 * is shared with those classes and every access to it holds its own lock.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmServiceImpl;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IpmSyncManager implements IpmSync {

    private static IpmSync instance;
    private IpmServiceImpl ipmService;
    private StatusCallback tracker;
    ProgressListener progressListener;
    IpmNewsQueue syncScheduler;
    Context context;
    ExecutorService executor;
    int requestId;
    Runnable syncRunnable;
    RequestProvider requestProvider;
    ReadyCheck readyCheck;
    private ConnectivityReceiver receiver;
    private AtomicBoolean initialized = new AtomicBoolean();
    Set pendingTasks;

    /**
     * The instance is created on the first call and returned on every later call; the private
     * constructor leaves this as the only way to obtain one.
     */
    public static IpmSync getInstance() {
        if (IpmSyncManager.instance == null) {
            IpmSyncManager.instance = new IpmSyncManager();
        }

        return IpmSyncManager.instance;
    }

    private IpmSyncManager() { }

    @Override
    public final void initialize(Context context, IpmMessageManager ipmMessageManager,
                                 ProgressListener progressListener, int requestId, int maxNewsCount,
                                 ReadyCheck readyCheck,
                                 ValueHolder<TimestampHolder> ipc,
                                 RequestProvider requestProvider,
                                 IpmListener ipmListener, LicenseEventSource licenseEventSource,
                                 StatusCallback tracker) {
        // compareAndSet turns repeat calls into no-ops, so only the first caller's arguments are
        // kept.
        if (this.initialized.compareAndSet(false, true)) {
            this.context = context;
            this.ipmService = new IpmServiceImpl(context, ipc, ipmListener);
            this.progressListener = progressListener;
            // Fixed values are used instead of the passed request id and news count
            this.requestId = 14;
            this.readyCheck = readyCheck;
            this.requestProvider = requestProvider;
            this.tracker = tracker;
            this.pendingTasks = new LinkedHashSet();
            this.executor = Executors.newCachedThreadPool();
            this.syncScheduler = new IpmNewsQueue(progressListener, 15, ipmMessageManager,
                    new FileContentStore(this.context), licenseEventSource, tracker);
            // Loading before scheduleSync means the queue already holds its stored entries before
            // the first sync can call updateReferences on it.
            this.syncScheduler.loadQueue();
            // A single SyncRunnable instance is reused, so the LinkedHashSet holds at most one
            // pending copy of it.
            this.syncRunnable = new SyncRunnable(this);

            this.scheduleSync();

            this.receiver = new ConnectivityReceiver(this);
            // The receiver reads pendingTasks and executor, so it is registered only after both
            // are set.
            this.context.registerReceiver(this.receiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    final IpmServiceImpl getIpmService() {
        return ipmService;
    }

    @Override
    public final void scheduleSync() {

        // readyCheck is set only by initialize; calling this before initialize throws
        // NullPointerException.
        if (readyCheck.isReady()) {
            this.executor.execute(syncRunnable);
        } else {
            // The lock guards against concurrent draining by PendingTasksRunner and re-adds from
            // SyncRunnable.
            synchronized (pendingTasks) {
                pendingTasks.add(syncRunnable);
            }
        }
    }

    @Override
    public final void stop() {
        // Both this method and getLastSyncTime tolerate a call before initialize by checking
        // syncScheduler for null; getLastSyncTime then returns null.
        if (syncScheduler != null) {
            syncScheduler.processFirstPending();
        }
    }

    @Override
    public final Date getLastSyncTime() {
        return syncScheduler != null? syncScheduler.getNextNewsDate() : null;
    }
}
