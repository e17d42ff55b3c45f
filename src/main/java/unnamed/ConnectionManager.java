/*
 * Gives out numbered handles for local listeners and opens one RemoteSession per Transport, each
 * fed by its own ReaderLoop thread. Every session it starts shares the ReferenceCounter and
 * HandleRegistry created here, so a key registered by createHandle is seen by all of them. Two
 * maps tie each transport to its session and its reader thread. When a transport fails, its
 * session's waiters are woken and its thread is stopped. shutdown clears the shared tables, closes
 * each transport and session and drops both maps, so it has to be the last call on the manager.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public final class ConnectionManager implements TransportListener {
    /**
     * Holds one entry per HandleKey along with its listener; createHandle adds entries and unref
     * removes them.
     */
    private ReferenceCounter refs = new ReferenceCounter();
    private HashMap threads = new HashMap();
    private HashMap channels = new HashMap();
    private HandleRegistry handleRegistry = new HandleRegistry();
    /**
     * Starts at 1, so the first handle gets id 1 and the next gets 2; ids are never handed out
     * twice.
     */
    private int nextId = 1;


    public ConnectionManager(ConnectionConfig config) {

    }

    /**
     * Synchronized so that concurrent createHandle calls each get a distinct id; the
     * post-increment returns the old value.
     */
    private synchronized int allocateId() {
        return this.nextId++;
    }

    public final Handle createHandle(ResultListener listener) {
        int id = allocateId();
        // The key is persistent, and Handle2 builds an equal key from the same id, so its close
        // reaches this same entry.
        HandleKey key = new HandleKey(id, true);
        Handle handle = new Handle2(this, id, listener);
        handleRegistry.put(handle, key);
        // The count starts at one reference with the listener attached, because this counter has
        // no parent.
        refs.acquire(key, listener);

        return handle;
    }

    /**
     * The session shares this manager's counter and registry. The reader thread is started before
     * it is recorded. The session is returned as a Channel, and RtpMonitorClient casts it back to
     * RemoteSession.
     */
    public final Channel startChannel(Transport transport) {
        RemoteSession channel = new RemoteSession(transport, refs, this, handleRegistry);
        channels.put(transport, channel);
        Thread thread = new Thread(new ReaderLoop(this, transport, channel));
        thread.start();
        threads.put(transport, thread);
        return channel;
    }

    /**
     * Wakes the session's waiters before its map entries are removed, then stops the reader
     * thread. For an unknown transport the wakeAll call throws NullPointerException.
     */
    @Override
    public final void onTransportFailed(Transport transport) {
        ((RemoteSession) channels.get(transport)).wakeAll();
        channels.remove(transport);
        Thread thread = (Thread) threads.get(transport);
        threads.remove(transport);
        thread.stop();
    }

    public final void shutdown() {
        // The shared tables are cleared first, so outstanding keys are forgotten for every session
        // at once.
        refs.clear();
        handleRegistry.clear();
        Iterator iter = threads.keySet().iterator();

        while (iter.hasNext()) {
            Transport transport = (Transport) iter.next();
            try {
                // An IOException on close is dropped so that the remaining transports still get
                // closed.
                transport.close();
            } catch (IOException ignored) {}
            Thread thread = (Thread) threads.get(transport);
            ((RemoteSession) channels.get(transport)).close();
        }
        // Both maps become null, so calling startChannel or onTransportFailed after shutdown
        // throws NullPointerException.
        threads = null;
        channels = null;
    }

    public final void removeHandle(Handle handle) {
        handleRegistry.removeHandle(handle);
    }

    public final HandleKey getHandleKey(Handle handle) {
        return handleRegistry.lookup(handle);
    }

    /**
     * Drops the whole entry at once, whatever its count, unlike ReferenceCounter.release.
     */
    public final void unref(HandleKey key) {
        this.refs.remove(key);
    }
}
