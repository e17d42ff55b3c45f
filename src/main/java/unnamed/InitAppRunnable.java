package unnamed;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;

public final class InitAppRunnable implements Runnable {
    private KMSApplication application;

    public InitAppRunnable(KMSApplication app) {
        super();
        this.application = app;
    }

    /**
     * The thread id is logged so it shows which thread initServices ran on.
     */
    public final void run() {
        KMSLog.info("initApp thread id = " + String.valueOf(Thread.currentThread().getId()));
        this.application.initServices();
    }
}
