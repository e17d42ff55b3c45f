package com.dorrarex.kts.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory.ActionName;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AbstractSyncQueue;
import unnamed.AntiTheftSettings2;
import unnamed.CommandFactory;
import unnamed.CommandSyncTask;
import unnamed.HttpPortalTransport;
import unnamed.PortalClient;
import unnamed.QueueItemListener;
import unnamed.RequestQueue;
import unnamed.ResultCallback;
import unnamed.ResultSendTask;
import unnamed.RunnableScheduler;
import unnamed.SettingsRegistry;
import unnamed.SyncConnector;
import unnamed.SyncTask;
import unnamed.TextReplyTask;

/**
 * Entry point of anti-theft: runs commands that came by SMS or from the web portal, and keeps the
 * portal sync going (CommandSyncTask, rescheduled through alarm event 6).
 */
public final class AntiThiefFacade {
    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final CommandFactory factory = new CommandFactory();
    private NetworkScheduler scheduler;
    private PortalClient client;
    private RequestQueue requestQueue;
    private CommandQueue commandQueue;
    private CommandSyncTask syncTask;
    private volatile boolean started;

    public AntiThiefFacade(Context context) {
        this.context = context;
    }

    public AntiTheftSettings2 getSettings() {
        return SettingsRegistry.getActivationSettings();
    }

    /**
     * Builds the portal client and both queues, runs what the queues kept from the last run, and
     * starts syncing when the device is registered on the portal.
     */
    public synchronized void initialize() {
        ensureCreated();
        requestQueue.startIfIdle();
        commandQueue.startIfIdle();
        if (client.hasSynchronizationId()) {
            startSync();
        }
    }

    private synchronized void ensureCreated() {
        if (client != null) {
            return;
        }
        scheduler = new NetworkScheduler(context, executor);
        AntiTheftSettings2 settings = getSettings();
        HttpPortalTransport transport = new HttpPortalTransport(0, settings.getPortalKeyStorePassword(),
                context, -1, null, true);
        client = new PortalClient(settings.getPortalUrl(), transport);
        client.setMaxActionCount(5);
        requestQueue = new RequestQueue(new File(context.getFilesDir(), "at_requests.dat"), client, executor, scheduler);
        commandQueue = new CommandQueue(new File(context.getFilesDir(), "at_commands.dat"), client, executor, scheduler, factory);
        syncTask = new CommandSyncTask(client, commandQueue, scheduler, new NetworkConnector(requestQueue));
    }

    /**
     * The client the registration screens use; registering stores the SynchronizationId in it.
     */
    public synchronized PortalClient getPortalClient() {
        ensureCreated();
        return client;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts syncing with the portal now; each sync schedules the next one.
     */
    public synchronized void startSync() {
        ensureCreated();
        started = true;
        sync();
    }

    /**
     * Runs one sync off the calling thread, if syncing is started.
     */
    public void sync() {
        if (started && syncTask != null) {
            executor.execute(syncTask);
        }
    }

    /**
     * The licence changed: a sync tells the portal the licence type, and the portal answers
     * whether the account may go on.
     */
    public void checkLicense() {
        sync();
    }

    /**
     * The portal asked to stop (account expired or not activated): no more syncs are scheduled,
     * and the account notice is repeated by alarm event 17.
     */
    public void stopSync() {
        started = false;
        KMSApplication.taskScheduler.onFailure(6);
        KMSApplication.taskScheduler.onProgress(17);
    }

    /**
     * Queues a command that came by SMS; its reply goes back by SMS to the phone.
     */
    public void executeCommand(ActionName actionName, String phone) {
        ensureCreated();
        ActionInfo info = new ActionInfo(actionName, true);
        info.mPhone = phone;
        commandQueue.onItemsChanged(new QueueItem[] { new CommandItem(info) });
    }

    /**
     * Runs each command through its task: a command from SMS answers through TextReplyTask, one
     * from the portal through ResultSendTask. A finished item leaves the queue file.
     */
    private static final class CommandQueue extends AbstractSyncQueue implements QueueItemListener {
        private final CommandFactory factory;

        CommandQueue(File file, PortalClient client, ExecutorService executor, RunnableScheduler scheduler,
                CommandFactory factory) {
            super(file, client, executor, scheduler);
            this.factory = factory;
        }

        @Override
        protected boolean processItem(QueueItem item) throws WrongSynchDataException {
            ActionInfo info = ((CommandItem) item).getActionInfo();
            SyncTask task;
            try {
                task = factory.createFromActionInfo(info);
            } catch (UnsupportedOperationException e) {
                // An action without a command is dropped.
                item.setStatus(QueueItem.ItemStatus.FINISHED);
                return true;
            }
            ResultCallback callback = info.fromSms ? new TextReplyTask(item, this)
                    : new ResultSendTask(getClient(), item, this);
            task.setCallback(callback);
            item.setStatus(QueueItem.ItemStatus.RUNNING);
            task.execute();
            return true;
        }

        @Override
        public void onItemAdded(QueueItem item) {
            if (item.getStatus() == QueueItem.ItemStatus.FINISHED) {
                removeItem(item);
            }
        }
    }

    /**
     * Before a sync: fails while there is no network, and sends the reports kept for later.
     */
    private static final class NetworkConnector implements SyncConnector {
        private final RequestQueue requestQueue;

        NetworkConnector(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
        }

        @Override
        public void connect() throws ConnectionProblemException {
            if (!KMSApplication.isNetworkConnected()) {
                throw new ConnectionProblemException();
            }
            requestQueue.startIfIdle();
        }
    }

    /**
     * Runs work that needs the network once a connection comes up.
     */
    private static final class NetworkScheduler extends BroadcastReceiver implements RunnableScheduler {
        private final ExecutorService executor;
        private final LinkedHashSet<Runnable> pending = new LinkedHashSet<Runnable>();

        NetworkScheduler(Context context, ExecutorService executor) {
            this.executor = executor;
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void execute(Runnable runnable) {
            synchronized (pending) {
                pending.add(runnable);
            }
            if (KMSApplication.isNetworkConnected()) {
                runPending();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (KMSApplication.isNetworkConnected()) {
                runPending();
            }
        }

        private void runPending() {
            ArrayList<Runnable> runnables;
            synchronized (pending) {
                runnables = new ArrayList<Runnable>(pending);
                pending.clear();
            }
            for (Runnable runnable : runnables) {
                executor.execute(runnable);
            }
        }
    }
}
