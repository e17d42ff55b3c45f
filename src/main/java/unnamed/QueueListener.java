package unnamed;

import com.dorrarex.kts.antitheft.QueueItem;

/**
 * Receives new items for a persistent sync queue.
 */
public interface QueueListener {
    void onItemsChanged(QueueItem[] items);
}
