/*
 * Fetches pending remote commands from the portal and queues them. syncOnce connects, wraps each
 * returned action in a CommandItem, passes the batch to the queue and then confirms receipt; it is
 * synchronized so overlapping runs take turns. A stop request stops syncing through the facade, a
 * connection failure with no network reschedules this task, and maintenance raises the sync
 * interval by 10 up to 60. Progress 6 is reported after every outcome except those two early
 * returns.
 */
package unnamed;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.AntiThiefFacade;
import com.dorrarex.kts.antitheft.CommandItem;
import com.dorrarex.kts.antitheft.ConnectionProblemException;
import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.RequestStopSyncException;
import com.dorrarex.kts.antitheft.WrongProtocolException;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

public final class CommandSyncTask implements Runnable {
	private RunnableScheduler scheduler;
	private PortalClient client;
    private QueueListener queue;
    private SyncConnector connector;
	
	public CommandSyncTask(PortalClient client, QueueListener queue,
			RunnableScheduler scheduler, SyncConnector connector) {
		this.scheduler = scheduler;
		this.client = client;
        this.queue = queue;
        this.connector = connector;
	}
	
	@Override
	public final void run() {
        syncOnce();
	}

    public final synchronized void syncOnce() {
        try {
            connector.connect();
            fetchAndQueueCommands();
        } catch (RequestStopSyncException e) {
            AntiThiefFacade complex = KMSApplication.getAntiThiefFacade();
            if (complex != null) {
                complex.stopSync();
            }
            return;
        } catch (ConnectionProblemException e) {
            e.printStackTrace();
            if (!KMSApplication.isNetworkConnected()) {
                // Reschedules the whole task, and the return skips the progress report.
                scheduler.execute(this);
                return;
            } else {
                if (e.isServiceUnderMaintenance()) {
                    AntiTheftSettings2 activationSettings = SettingsRegistry.getActivationSettings();
                    int intv = activationSettings.getSyncInterval();
                    // E.g. an interval of 30 becomes 40 and 50 becomes 60, but 55 would give 65,
                    // which is over 60, so it stays at 55.
                    int syncInterval = intv + 10;
                    if (syncInterval <= 60) {
                        activationSettings.setSyncInterval(syncInterval);
                        activationSettings.save();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success, after a connection failure while a network is connected, and
        // after any other exception.
        KMSApplication.taskScheduler.onProgress(6);
    }

    private void fetchAndQueueCommands() throws ConnectionProblemException, RequestStopSyncException,
            WrongProtocolException, WrongSynchDataException {
        ActionInfo[] actions = client.getActions();
        // An empty result queues nothing and confirms nothing.
        if (actions.length > 0) {
            QueueItem[] items = new QueueItem[actions.length];
            for (int i = 0; i < actions.length; ++i) {
                ActionInfo action = actions[i];
                items[i] = new CommandItem(action);
            }
            queue.onItemsChanged(items);

            // Confirmed only after onItemsChanged returns, so a failure before this point leaves
            // the actions unconfirmed on the portal.
            client.confirmReceivedActions();
        }
    }
}
