/*
 * Lets a running SimStateWatcher react as soon as the phone is back in service. It registers with
 * the daemon's storage for service-state changes, at once if the daemon exists or later through
 * onDaemonConnected. It then interrupts the watcher so that it rechecks the SIM without waiting
 * out its sleep.
 */
package unnamed;

import android.telephony.ServiceState;

import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;

public final class ServiceStateListener implements DaemonConnectionListener, ServiceStateMatcher {
    private final SimStateWatcher watcher;
    private CellPhoneMonitor monitor;

    public ServiceStateListener(SimStateWatcher simStateWatcher) {
        this.watcher = simStateWatcher;
        KMSApplication kMSApplication = (KMSApplication) KMSApplication.appContext;
        KMSDaemon daemon = kMSApplication.getDaemon();
        if (daemon == null) {
            // Register once the daemon is available
            kMSApplication.addServiceListener(this);
            return;
        }
        this.monitor = daemon.getStorage();
        this.monitor.addServiceStateListener(this);
    }

    /**
     * Does nothing if registration never happened because the daemon had not connected.
     */
    public final void unregister() {
        if (this.monitor != null) {
            this.monitor.removeServiceStateListener(this);
        }
    }

    @Override
    public final boolean onDaemonConnected() {
        this.monitor = ((KMSApplication) KMSApplication.appContext).getDaemon().getStorage();
        this.monitor.addServiceStateListener(this);
        return true;
    }

    @Override
    public final boolean matches(ServiceState serviceState) {
        // State 0 means in service: wake the watcher up so it rechecks the SIM
        if (this.monitor.getServiceState() != null && this.monitor.getServiceState().getState() == 0) {
            if (!(this.watcher == null || this.watcher.isFinished())) {
                this.watcher.interrupt();
            }
            return true;
        }
        return false;
    }
}
