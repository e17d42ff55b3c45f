package unnamed;

import com.dorrarex.kts.antitheft.QueueItem;
import com.dorrarex.kts.antitheft.WrongSynchDataException;

/**
 * Receives the results of a queued command's task: each result is applied (an SMS sent, a report
 * sent to the portal), and a result that is ready finishes the queue item.
 */
public abstract class AntiTheftQueueHandler implements ResultCallback {
    private QueueItem queueItem;
    private QueueItemListener queueItemListener;

    public AntiTheftQueueHandler(QueueItem queueItem, QueueItemListener queueItemListener) {
        this.queueItem = queueItem;
        this.queueItemListener = queueItemListener;
    }

    protected abstract void applySynchData(Condition condition) throws WrongSynchDataException;

    @Override
    public final void onResult(Condition condition) throws WrongSynchDataException {
        applySynchData(condition);
        if (condition.isReady()) {
            queueItem.setStatus(QueueItem.ItemStatus.FINISHED);
            if (queueItemListener != null) {
                queueItemListener.onItemAdded(queueItem);
            }
        }
    }
}
