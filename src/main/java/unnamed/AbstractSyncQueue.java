/*
 * Persists queue items in a file as a LinkedHashSet and drains them on a worker thread.
 * onItemsChanged appends items to the file and schedules run on the executor, or on the scheduler
 * when the first item needs a network and none is connected; startIfIdle does the same for a
 * non-empty stored queue. run reads the file, hands each NEW item to the subclass's processItem,
 * deletes FINISHED items and moves newly RUNNING ones to the end, then rereads the file until no
 * NEW item remains. The running flag allows one drain at a time, and every file read and write is
 * synchronized on the same File object.
 */
package unnamed;

import android.os.PowerManager;

import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSyncQueue implements QueueListener, Runnable
{
    private PortalClient client;
    private RunnableScheduler scheduler;
    private Executor executor;
    private File file;
    /**
     * Set by compareAndSet at the start of run and cleared in its finally block; while set,
     * schedule dispatches nothing, and the running loop picks up appended items when it rereads
     * the file.
     */
    private AtomicBoolean running = new AtomicBoolean();
    /**
     * True only until the first pass of the first drain in this instance, which re-marks every
     * stored item NEW once, so items stored with any status are processed again.
     */
    private boolean needsReset = true;
    /**
     * Checked before each item in run; once set, every drain returns early and nothing here clears
     * it.
     */
    private volatile boolean stopped;
    private PowerManager.WakeLock wakeLock;

    public AbstractSyncQueue(File file, PortalClient dispatcher, Executor executor, RunnableScheduler scheduler) {
        this.file = file;
        client = dispatcher;
        this.scheduler = scheduler;
        this.executor = executor;
    }

    public final void stop() {
        stopped = true;
    }

    @Override
    public final void onItemsChanged(QueueItem[] items) {
        storeItems(items);
        // Only the first item decides how to schedule, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        schedule(items[0].isNetworkDependant());
    }

    public final void startIfIdle() {
        if (!isQueueEmpty()) {
            schedule(false);
        }
    }

    private void schedule(boolean networkDependent) {
        if (!running.get()) {
            // The scheduler is used only when one exists, the item needs a network and none is
            // connected; startIfIdle passes false, so it always uses the executor.
            if (scheduler != null && networkDependent && !KMSApplication.isNetworkConnected()) {
                scheduler.execute(this);
            } else {
                executor.execute(this);
            }
        }
    }

    protected final PortalClient getClient() {
        return client;
    }

    protected final RunnableScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Returning false ends the current drain; the status the implementation leaves on the item
     * decides whether run removes it, moves it or retries it.
     */
    protected abstract boolean processItem(QueueItem item) throws WrongSynchDataException, InterruptedException;

    @Override
    public void run() {
        // A second concurrent run fails the compareAndSet and returns at once without touching the
        // file.
        if (running.compareAndSet(false, true)) {
            this.wakeLock = WakeLockUtils.acquireWakeLock(KMSApplication.appContext, "AntiThiefQueueImplWakeLock");
            try {
                do {
                    LinkedHashSet<QueueItem> items;
                    synchronized (file) {
                        items = (LinkedHashSet<QueueItem>) SafeFileIO.readObject(file);
                    }

                    // No readable queue file, so the drain ends; removeItem deletes the file when
                    // the last item goes.
                    if (items == null) {
                        return;
                    }

                    if (needsReset) {
                        markNew(items);
                        needsReset = false;
                    }

                    // The only normal exit of the loop: a fresh read with no NEW item ends the
                    // drain.
                    if (!hasNewItems(items)) {
                        return;
                    }

                    for (QueueItem item : items) {
                        if (stopped) {
                            return;
                        }
                        // Captured before processItem so a change to RUNNING made during this pass
                        // can be told apart from an item already RUNNING.
                        QueueItem.ItemStatus initialStatus = item.getStatus();
                        // Only NEW items are processed; a false result ends the whole drain and
                        // leaves the remaining items in the file for a later run.
                        if (initialStatus == QueueItem.ItemStatus.NEW && !processItem(item)) {
                            return;
                        }
                        // Statuses change only on this in-memory copy; removeItem and moveToEnd
                        // reread the file and match the item by equality.
                        if (item.getStatus() == QueueItem.ItemStatus.FINISHED) {
                            removeItem(item);
                        } else if (item.getStatus() == QueueItem.ItemStatus.RUNNING &&
                                initialStatus != QueueItem.ItemStatus.RUNNING) {
                            // moveToEnd re-adds this in-memory instance, so its new RUNNING status
                            // is what gets written to the file.
                            moveToEnd(item);
                        }
                    }
                } while(true);
            } catch (WrongSynchDataException e) {
                e.printStackTrace();
                // Raised after the finally block has cleared running and released the wake lock.
                throw new RuntimeException("Critical error. Reintsall application or delete its data.", e);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                // Clearing the flag lets the next schedule call start a new drain.
                running.set(false);
                WakeLockUtils.releaseWakeLock(this.wakeLock);
                this.wakeLock = null;
            }
        }
    }

    private static boolean hasNewItems(
            LinkedHashSet<QueueItem> items) {
        boolean foundNew = false;
        for (QueueItem item : items) {
            if (item.getStatus() == QueueItem.ItemStatus.NEW) {
                foundNew = true;
                break;
            }
        }
        return foundNew;
    }

    private static void markNew(
            LinkedHashSet<QueueItem> items) {
        for (QueueItem item : items) {
            item.setStatus(QueueItem.ItemStatus.NEW);
        }
    }

    /**
     * A missing file and an empty stored set both count as empty.
     */
    private boolean isQueueEmpty() {
        boolean result;
        synchronized (file) {
            LinkedHashSet<QueueItem> items = (LinkedHashSet<QueueItem>) SafeFileIO.readObject(file);
            result = items == null || items.size() == 0;
        }
        return result;
    }

	/**
	 * Removes by equality from a fresh read; when the set ends up empty the file is deleted, so
	 * later reads see null rather than an empty set.
	 */
	protected final void removeItem(QueueItem item) {
        synchronized (file) {
            LinkedHashSet<QueueItem> items = (LinkedHashSet<QueueItem>) SafeFileIO.readObject(file);
            assert items != null;
            if (items != null) {
                items.remove(item);
            }
            if (items == null || items.isEmpty()) {
                file.delete();
            } else {
                SafeFileIO.writeObject(file, items);
            }
        }
	}

    private void moveToEnd(QueueItem item) {
        synchronized (file) {
            LinkedHashSet<QueueItem> items = (LinkedHashSet<QueueItem>) SafeFileIO.readObject(file);
            if (items == null || items.isEmpty()) {
                file.delete();
            } else {
                // Removing and re-adding moves the item to the end of the insertion order; an item
                // not in the set is not added, but the set is still rewritten.
                if (items.remove(item)) {
                    items.add(item);
                }
                SafeFileIO.writeObject(file, items);
            }
        }
    }

    private void storeItems(QueueItem[] newItems) {
        synchronized (file) {
            LinkedHashSet<QueueItem> items = (LinkedHashSet<QueueItem>) SafeFileIO.readObject(file);
            if (items == null) {
                items = new LinkedHashSet<QueueItem>(newItems.length);
            }
            // An item already stored (by equals) keeps its old instance and position, because
            // LinkedHashSet.addAll skips duplicates.
            items.addAll(Arrays.asList(newItems));
            SafeFileIO.writeObject(file, items);
        }
    }

}
