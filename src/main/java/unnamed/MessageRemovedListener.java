/*
 * Responds to a message leaving the message manager: it drops the queued event of the news item
 * that showed it, resets that reference's message id, saves the queue and references, and notifies
 * through the owning IpmNewsQueue.
 */
package unnamed;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageState;

import java.util.Iterator;

final class MessageRemovedListener
    implements TimestampListener
{

    private IpmNewsQueue owner;

    MessageRemovedListener(IpmNewsQueue ipmNewsQueue)
    {
        owner = ipmNewsQueue;
    }

    @Override
    public final void onTimestamp(long messageId)
    {
        boolean notifyQueue = false;
        synchronized (owner.lock)
        {
            // With an empty queue it returns without sending any notice.
            if (owner.pendingStates.isEmpty())
            {
                return;
            }
            boolean removed = false;
            // SortedMap values come in key order, so only the earliest queued event for the
            // matching news item is removed.
            Iterator iterator = owner.pendingStates.values().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                IpmMessageState ipmMessage = (IpmMessageState) iterator.next();
                ContentReference reference = (ContentReference) owner.references.get(ipmMessage.getNewsId());
                if (reference.getMessageId() == messageId)
                {
                    iterator.remove();
                    removed = true;
                    reference.setMessageId(-1L);
                    break;
                }
            } while (true);
            if (removed)
            {
                owner.store.setMap(owner.pendingStates);
                owner.store.addAll(owner.references.values());
            }
            notifyQueue = !owner.pendingStates.isEmpty();
        }
        owner.notifyQueueChanged(notifyQueue);
    }
}
