package unnamed;

/**
 * Waits for the application to connect to KMSDaemon: KMSApplication.addServiceListener queues it,
 * and the next connection calls it once.
 */
public interface DaemonConnectionListener {
    /** The daemon is connected and reachable through KMSApplication.getDaemon(). */
    boolean onDaemonConnected();
}
