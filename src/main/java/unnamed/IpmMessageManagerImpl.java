package unnamed;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.ArrayList;

/**
 * Implements the message manager by forwarding adds and removes to two stores. The content store
 * comes from the MessageSource and the record store from the IpmStoreProvider. It also keeps a
 * list of timestamp listeners, which dismissMessage notifies.
 */
public final class IpmMessageManagerImpl implements IpmMessageManager {
    private final MessageSource source;
    private final IpmStoreProvider store;
    private final ArrayList<TimestampListener> listeners = new ArrayList<>();

    public IpmMessageManagerImpl(MessageSource provider, IpmStoreProvider store) {
        this.source = provider;
        this.store = store;
    }

    @Override
    public final long addMessage(IpmMessageSeverityEnum severity, String title, String text, String
            url, MessageContentEnum type, boolean forced) {
        // The content store assigns the id; the same id is then used as the key for marking the
        // record seen.
        long messageId = source.getContentStore().addMessage(severity, title, text, url, type, forced);
        this.store.getStore().markSeen(messageId);
        return messageId;
    }

    @Override
    public final void removeMessage(long id) {
        // Removal goes to the content store first, then to the record store, using the same id in
        // both.
        this.source.getContentStore().removeMessage(id);
        this.store.getStore().removeRecord(id);
    }

    @Override
    public final void addListener(TimestampListener listener) {
        // Adding and dispatching both lock the list, so a listener cannot be added in the middle
        // of a dispatch on another thread.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public final void dismissMessage(long timestamp) {
        synchronized (listeners) {
            for (TimestampListener listener : listeners) {
                listener.onTimestamp(timestamp);
            }
        }
    }

    @Override
    public final void cancelMessage(long id) {
        // Listeners receive the id as their timestamp value before the message is removed from
        // both stores.
        dismissMessage(id);
        removeMessage(id);
    }

}
