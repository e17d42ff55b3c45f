/*
 * Single-method callback for an item added to a queue.
 */
package unnamed;

import com.dorrarex.kts.antitheft.QueueItem;

public interface QueueItemListener {
    void onItemAdded(QueueItem item);
}
