/*
 * Sets up and holds the antivirus components: init creates the engine client, copies the bundled
 * bases and libraries into the app directory, then builds the bases storage, quarantine,
 * file-system monitor and two object scanners. Every component lives in a static field, so the
 * static start, stop, configure and getter methods act on whatever init last built, and they do
 * nothing or return null before it runs. The monitor reports threats back through
 * onThreatDetected, which notifies the user and writes reports. release clears the quarantine and
 * releases the engine.
 */
package unnamed;

import android.util.Log;

import com.norsavia.antivirus.AvFsMonitor;
import com.norsavia.antivirus.AvObjectScanner;
import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.Quarantine;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.gui.KMSMain;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

public final class AntivirusManager implements StringMatcher {
    private static WatchdogClient engine;
    private static Quarantine quarantine;
    private static AvObjectScanner scanner;
    private static AvObjectScanner appScanner;
    private static AvFsMonitor fsMonitor;
    private KMSApplication application;

    public AntivirusManager(KMSApplication kMSApplication) {
        this.application = kMSApplication;
    }

    /**
     * Order matters: copyBases fills the same directory that BasesStorage.init and both scanners
     * are later given as basesDir. An exception from creating the engine, copying files or
     * building the monitor stops init, so the fields for later steps stay null or keep what an
     * earlier call set.
     */
    public final void init(Settings2 settings2) throws Exception {
        LocalSocketTransportFactory localSocketTransportFactory = new LocalSocketTransportFactory();
        String basesDir = this.application.getDir("", 0).toString();
        engine = WatchdogClient.create(localSocketTransportFactory, settings2);
        copyBases();
        BasesStorage.init(localSocketTransportFactory, basesDir, settings2);
        initQuarantine(localSocketTransportFactory, settings2);
        initMonitor(settings2);
        initScanners(localSocketTransportFactory, settings2, basesDir);
    }

    /**
     * Static and null-checked, so it can be called before init or after a failed init; the fields
     * keep their references afterwards.
     */
    public static void release() {
        if (quarantine != null) {
            quarantine.clear();
        }
        if (engine != null) {
            engine.release();
        }
    }

    // Copies the antivirus bases and engine libraries from the raw resources into the app directory
    private void copyBases() throws IOException {
        File dir = this.application.getDir("", 0);
        // Each call writes one resource under a fixed file name; an IOException on any of them
        // stops the copy and makes init fail.
        AppUtils.copyRawResourceToFile(this.application, dir, "list.ksl", com.dorrarex.kts.R.raw.list);
        AppUtils.copyRawResourceToFile(this.application, dir, "kms90.avc", com.dorrarex.kts.R.raw.avbases);
        AppUtils.copyRawResourceToFile(this.application, dir, "libkavsdk.so", com.dorrarex.kts.R.raw.libkavsdk);
        AppUtils.copyRawResourceToFile(this.application, dir, "libkavheur.kdl.so", com.dorrarex.kts.R.raw.kavheur);
        AppUtils.copyRawResourceToFile(this.application, dir, "mmheur.mft", com.dorrarex.kts.R.raw.mmheur);
        AppUtils.copyRawResourceToFile(this.application, dir, "mmheur01.kdc", com.dorrarex.kts.R.raw.mmheur01);
        AppUtils.copyRawResourceToFile(this.application, dir, "android.kdc", com.dorrarex.kts.R.raw.android);
    }

    private void initQuarantine(TransportFactory transportFactory, Settings2 settings2) {
        // quarantine stays null if create returns null, and release then skips it.
        if ((quarantine = Quarantine.create(transportFactory, this.application.getDir("quarantine", 0).getAbsolutePath(), settings2)) != null) {
            quarantine.getTotalSize();
        }
    }

    private void initMonitor(Settings2 settings2) throws Exception {
        MonitorSettings monitorSettings = (MonitorSettings) SettingsRegistry.getInstance().getSettings(5);
        int monitorMode;
        int scanModeFlags;
        int cleanModeValues;
        // The three monitor values are read together under the MonitorSettings class lock so they
        // come from one consistent state.
        synchronized (MonitorSettings.class) {
            monitorMode = monitorSettings.getMonitorMode();
            scanModeFlags = monitorSettings.getScanModeFlags();
            cleanModeValues = monitorSettings.getCleanModeValues();
        }
        // When scan setting 10 is false, flag 2048 is added, the same rule AppScanThread applies
        // to the app scanner; for example flags 1 become 1 | 2048 = 2049.
        if (!((Boolean) ((AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0)).getValue(10)).booleanValue()) {
            scanModeFlags |= 2048;
        }
        ScanEventForwarder forwarder = new ScanEventForwarder();
        // Detections from the monitor reach onThreatDetected on this instance through the
        // forwarder.
        forwarder.setCallback(this);
        String file = this.application.getDir("monitor_tmp", 0).toString();
        fsMonitor = new AvFsMonitor(scanModeFlags, cleanModeValues, file, this.application.getApplicationInfo().dataDir, this.application.getApplicationContext(), settings2, forwarder);
        // The monitor is always built, but it is started here only when the mode is 2; other modes
        // leave it stopped until startMonitor is called.
        if (monitorMode == 2) {
            startMonitor();
        }
    }

    private void initScanners(TransportFactory transportFactory, Settings2 settings2, String basesDir) {
        scanner = AvObjectScanner.create(transportFactory, this.application.getDir("scanner_tmp", 0).toString(), basesDir, settings2);
        appScanner = AvObjectScanner.create(transportFactory, this.application.getDir("app_scanner_tmp", 0).toString(), basesDir, settings2);
    }

    /**
     * Called for each monitor detection with the object in str and the threat name in str2: it
     * shows a notification formatted with both, plays a sound, records the detection classified
     * with code 1 and bumps a rate counter. The clean mode is read fresh from the settings each
     * time: mode 1 adds report 1, mode 2 adds report 4, other modes add nothing. Always returns
     * true.
     */
    @Override
    public final boolean onThreatDetected(String str, String str2) {
        String string = this.application.getString(com.dorrarex.kts.R.string.str_av_monitor_notif_bar_msg);
        String format = String.format(string, new Object[]{str, str2});
        AppUtils.showBlockingNotification(this.application, KMSMain.class, 3, format);
        AppUtils.playAlertSound();
        Reports.addDetection(AvScanDispatcher.classifyThreat(1, str2), str, str2);
        KMSApplication.incrementRateCounterAlt();
        int cleanMode = ((MonitorSettings) SettingsRegistry.getInstance().getSettings(5)).getCleanModeValues();
        switch (cleanMode) {
            case 1:
                Reports.add(1, str);
                break;
            case 2:
                Reports.add(4, str);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Failures are logged, not thrown, and nothing happens if init has not built the monitor.
     */
    public static void startMonitor() {
        try {
            if (fsMonitor != null) {
                fsMonitor.start();
            }
        } catch (Exception e) {
            Log.e("KMS", "Unable to load antivirus monitor");
        }
    }

    public static void stopMonitor() {
        try {
            if (fsMonitor != null) {
                fsMonitor.stop();
            }
        } catch (Exception e) {
            Log.e("KMS", "Unable to unload antivirus monitor");
        }
    }

    public static boolean isMonitorActive() {
        if (fsMonitor != null) {
            return fsMonitor.isActive();
        }
        return false;
    }

    /**
     * Scans the whole file system from "/" on the main scanner and returns its thread without
     * waiting; the start time, not the end, is saved right away as scan setting 7 in milliseconds.
     */
    public final Thread startScheduledScan() {
        AppUtils.showBlockingNotification(this.application, KMSEnterCodeActivity.class, 0, this.application.getString(com.dorrarex.kts.R.string.str_scheduled_scan_started));
        Thread thread = AvScanFacade.start(scanner, 2, "/", false);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        AntivirusScanSettings antivirusScanSettings = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
        antivirusScanSettings.setValue(7, Long.valueOf(gregorianCalendar.getTimeInMillis()));
        antivirusScanSettings.save();
        return thread;
    }

    /**
     * Selector 0 sets the scan flags and 1 sets the scan level to i2; other selectors and a
     * missing monitor are ignored.
     */
    public static void configureMonitor(int i, int i2) {
        if (fsMonitor != null) {
            switch (i) {
                case 0:
                    fsMonitor.setScanFlags(i2);
                    return;
                case 1:
                    fsMonitor.setScanLevel(i2);
                    return;
                default:
                    return;
            }
        }
    }

    public static Quarantine getQuarantine() {
        return quarantine;
    }

    public static AvObjectScanner getScanner() {
        return scanner;
    }

    public static AvObjectScanner getAppScanner() {
        return appScanner;
    }
}
