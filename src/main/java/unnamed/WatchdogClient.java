/*
 * Client for a remote watchdog object. create connects through the factory to the configured path,
 * starts a channel and requests the watchdog, and returns null when no transport opens. release
 * closes the watchdog and the session and shuts down the manager; finalize calls it.
 */
package unnamed;

public final class WatchdogClient {
    private TaskStarter watchdog;
    private RemoteSession service;
    private ConnectionManager session;

    private WatchdogClient() {

    }

    public static WatchdogClient create(TransportFactory factory, Settings2 config) {
        WatchdogClient res = new WatchdogClient();
        return res.init(factory, config) ? res : null;
    }

    @Override
    protected final void finalize() {
        release();
    }

    /**
     * The null checks let it run after a partial init.
     */
    public final void release() {
        if (watchdog != null) {
            watchdog.close();
        }
        if (service != null) {
            service.close();
        }
        if (session != null) {
            session.shutdown();
        }

    }

    private boolean init(TransportFactory factory, Settings2 config) {
        session = new ConnectionManager(null);
        Transport transport = factory.connect(config.getPath(), session);
        if (transport == null)
            return false;
        else {
            service = (RemoteSession) session.startChannel(transport);
            // init reports success as soon as the transport connects, even if this returns null;
            // release's null check covers that case.
            watchdog = (TaskStarter) service.requestObject("com.norsavia.antivirus.Watchdog");
            return true;
        }
    }
}
