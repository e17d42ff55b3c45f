package com.dorrarex.kts.antitheft;

import java.io.Serializable;

/**
 * An entry of a persistent sync queue. Items are kept in a LinkedHashSet, so equal items collapse;
 * the status is not part of the equality.
 */
public abstract class QueueItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ItemStatus {
        NEW, RUNNING, FINISHED
    }

    private ItemStatus status = ItemStatus.NEW;

    public ItemStatus getStatus() {
        return status;
    }

    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    /**
     * Whether processing this item needs the network; the queue then waits for it.
     */
    public abstract boolean isNetworkDependant();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
