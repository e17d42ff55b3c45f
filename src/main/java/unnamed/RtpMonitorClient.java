/*
 * Client for a remote monitor object. init connects through the factory to the configured path,
 * starts a channel, requests the monitor by name and sends command 0 with the url; when that
 * answers code 0, it registers the listener. open returns null when init fails. Every other call
 * takes a fresh CommandBuffer from the monitor, writes an int command code and its arguments, and
 * executes it. finalize closes the monitor and the session and shuts down the manager.
 */
package unnamed;

public final class RtpMonitorClient {

    private RemoteSession service;
    private TaskStarter monitor;
    private ConnectionManager session;

    private RtpMonitorClient() {

    }

    public static RtpMonitorClient open(TransportFactory factory, String url,
                                        ResultListener listener, Settings2 config,
                                        int notifications, int level, int mode) {
        RtpMonitorClient res = new RtpMonitorClient();
        boolean result = res.init(factory, url, listener, config, notifications, level, 1);
        return result ? res : null;
    }

    /**
     * Command 1; a failed response yields -3 instead of a code.
     */
    public final int getStatus() {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(1);
        Response result = command.execute();
        return result.isSuccess() ? result.getCode() : -3;
    }

    /**
     * Command 2 with no arguments; the response is ignored.
     */
    public final void stop() {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(2);
        command.execute();
    }

    /**
     * Command 10 with no arguments; the response is ignored.
     */
    public final void pause() {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(10);
        command.execute();
    }

    /**
     * Command 3 with low, then high.
     */
    public final void setThresholds(int low, int high) {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(3);
        command.writeInt(low);
        command.writeInt(high);
        command.execute();
    }

    /**
     * Command 4 with the mode.
     */
    public final void setMode(int mode) {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(4);
        command.writeInt(mode);
        command.execute();
    }

    /**
     * Command 5 with the path string.
     */
    public final void setPath(String path) {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(5);
        command.writeString(path);
        command.execute();
    }

    /**
     * Command 6 with the given string.
     */
    public final void addExclusion(String url) {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(6);
        command.writeString(url);
        command.execute();
    }

    private boolean init(TransportFactory factory, String url, ResultListener listener,
                   Settings2 config, int notifications, int level, int mode) {
        boolean result1;
        // A new manager for each client; its constructor accepts a null config.
        session = new ConnectionManager(null);
        // A null transport makes init fail before any channel or thread exists.
        Transport transport = factory.connect(config.getPath(), session);
        if (transport != null) {
            service = (RemoteSession) session.startChannel(transport);
            // Requested by name; a null answer makes init fail.
            monitor = (TaskStarter) service.requestObject("com.evvania.kmsshared.ipc.antivirus.RtpMonitor");
            if (monitor != null) {
                CommandBuffer buffer = monitor.loadResult();
                buffer.writeInt(0);
                buffer.writeString(url);
                Response result = buffer.execute();
                // The listener is registered only when the response succeeds with code 0.
                if (result.isSuccess() && result.getCode() == 0) {
                    registerListener(listener);
                    result1 = true;
                } else {
                    result1 = false;
                }
                // These two commands are sent whether or not the first command succeeded.
                setThresholds(notifications, mode);
                setMode(level);
            } else {
                result1 = false;
            }
        } else {
            result1 = false;
        }

        return result1;
    }

    private void registerListener(ResultListener listener) {
        CommandBuffer buffer = monitor.loadResult();
        buffer.writeInt(8);
        // The handle's key is written, and the handle is closed once the call returns, which drops
        // its local count entry and registry mapping.
        Handle handle = session.createHandle(listener);
        buffer.writeHandle(handle);
        buffer.execute();
        handle.close();
    }

    @Override
    protected final void finalize() {
        if (monitor != null) {
            monitor.close();
        }
        if (service != null) {
            service.close();
        }
        // init sets session even when connecting fails, so shutdown here always has a manager.
        session.shutdown();
    }

    public final boolean isEnabled() {
        CommandBuffer command = monitor.loadResult();
        command.writeInt(7);
        Response result = command.execute();
        // True only when command 7 succeeds.
        return result.isSuccess() && result.isSuccess();
    }

}
