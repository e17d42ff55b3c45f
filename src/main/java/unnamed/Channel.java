package unnamed;

/**
 * One connection to the peer: object requests, outgoing calls and the references sent over it.
 */
public interface Channel {
    /** Releases the local reference of a persistent handle once it has been sent. */
    void releaseObject(Handle handle);

    /** The key under which the given handle is known to the peer, or null. */
    HandleKey lookupRef(Handle remoteObject);

    /** Asks the peer to create an object of the named class; null when it fails. */
    Handle requestObject(String className);

    void close();

    /** Sends the request of the given call and blocks until its answer arrives or the channel fails. */
    void sendAndWait(CommandBuffer buffer, byte[] request);

    /** A new outgoing call to the object with the given key. */
    CallBase newCall(HandleKey ref);

    /** Wakes every thread waiting for an answer on this channel. */
    void wakeAll();
}
