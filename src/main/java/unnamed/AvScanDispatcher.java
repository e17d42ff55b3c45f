/*
 * Runs one antivirus scan at a time on a background thread and turns the scanner's callback events
 * into counters, reports, listener notifications and per-threat actions. start resets the counters
 * and launches a ScanTask thread, which drives scanInstalledPackages and scanPath. The scanner
 * calls onResult for each event, and the value handleEvent returns tells it to go on (0) or stop
 * (2 after cancel). A detection either applies the configured action or opens the user-action
 * screen and blocks the scanning thread in waitWhilePaused until resume is called. The scan thread
 * writes the counters while the getters read them without a lock; listener loops lock the Vector.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.norsavia.antivirus.AvObjectScanner;
import com.norsavia.antivirus.AvObjectScanner.ThreatType;
import com.norsavia.antivirus.Quarantine;
import com.evvania.antivirus.gui.AvUserActionActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

// class actually performing scanning
public final class AvScanDispatcher implements ResultListener {
    /**
     * Scanner handed in by start; scanPath, cancel, pause and resume all act on it.
     */
    AvObjectScanner scanner;
    /**
     * Mode 8 scans installed apps only and prefixes progress messages with the current app's
     * process name; mode 2 scans apps and then the path.
     */
    int scanMode;
    /**
     * Root passed to the scanner; it is also the first field of every statistics report.
     */
    String scanPath;
    boolean scanExternal;
    boolean scanPackages;
    /**
     * Set by cancel and reset by start; while true, every handleEvent call returns 2.
     */
    boolean cancelled;
    /**
     * True from start until the end of ScanTask.run, and blocks a second start in between.
     */
    boolean running;
    /**
     * True only while scanInstalledPackages runs, so detections in that pass go to
     * handleRunningThreat instead of handleDetection.
     */
    boolean collectingApps;
    /**
     * Every loop over the listeners here locks this Vector first, so adding or removing a listener
     * cannot happen during a notification.
     */
    Vector listeners = new Vector();
    /**
     * Denominator for the progress percentage: either the filtered app count or the count from
     * ScanCountTask. While it is 0, no percentage is reported.
     */
    int totalCount;
    int missingCount; // number of removed files
    int detectionCount; // number of detected files
    int skippedCount; // number of skipped files
    int quarantinedCount; // number of quarantined files
    /**
     * Set only when ScanTask finishes, so it stays 0 while a scan runs.
     */
    long durationMs;
    long startTime;
    /**
     * Held for the whole of ScanTask.run and released at its end.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Raised by each event 0; for app scans, scanApps sends one such event per app.
     */
    private int scannedCount;
    /**
     * Packages whose uninstall was requested; checkMissingPackages later moves those that are gone
     * from skipped to missing.
     */
    private Set pendingPackages = new HashSet();
    /**
     * Last percentage sent, so listeners hear only when the whole-number percentage rises.
     */
    private int lastPercent;
    /**
     * Makes the missing-package check run once per scan; start clears it.
     */
    private boolean packagesChecked;
    /**
     * When true, action setting 1 applies the stored choice instead of opening the user-action
     * screen.
     */
    private boolean silentMode;
    /**
     * Throttles onError threat-count updates to one per 300 ms.
     */
    private long lastCountTime;
    /**
     * Throttles the "continue scanning" log line to one per minute.
     */
    private long lastLogTime;
    /**
     * The value read after the wait ends is the one acted on, so setAction must run before resume.
     */
    private int userAction; // 1 - удалить, 2 - поместить в карантин, 3 - пропустить
    /**
     * Throttles onMessage progress text to one per 300 ms.
     */
    private long lastProgressTime;
    /**
     * App currently being scanned by scanApps; its process name and label are used in messages and
     * on the user-action screen.
     */
    private ApplicationInfo currentApp;
    private boolean paused;
	/**
	 * Raised by event 10.
	 */
	int ignoredCount;
	/**
	 * Raised by event 2 with codes 0, 1 or 5 and sent to listeners through onError.
	 */
	int threatCount;

    // Выбор действия
    public final void setAction(int pAction, boolean pSilent) {
        // If this is not called while the screen is open, handleDetection keeps the delete value
        // it stored before pausing.
        userAction = pAction;
        silentMode = pSilent;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void cancel() {
        // Stops both ways: the next handleEvent returns 2, and the scanner is also told directly.
        cancelled = true;
        if (scanner != null)
            scanner.cancelScan();
    }

    public final int getScanMode() {
        return scanMode;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final int getThreatCount() {
        return threatCount;
    }

    public final int getScannedCount() {
        return scannedCount;
    }

    public final int getMissingCount() {
        // Runs the one-time check first, so packages uninstalled since the request move from the
        // skipped count to this one.
        checkMissingPackages();
        return missingCount;
    }

    public final int getQuarantinedCount() {
        return quarantinedCount;
    }

	public final int getIgnoredCount()
	{
		return ignoredCount;
	}

    public final void pause() {
        // Only flags the pause; the scan thread blocks only when it reaches waitWhilePaused.
        paused = true;
        if (scanner != null)
            scanner.setPaused(true);
    }

    public final boolean isPaused() {
        return paused;
    }

    public final synchronized void resume() {
        // Does nothing unless a scan is running; notify needs this monitor, which the synchronized
        // method holds, and wakes the thread in waitWhilePaused.
        if (running) {
            paused = false;
            this.notify();
            scanner.setPaused(false);
        }
    }

    public final int getDetectionCount() {
        return detectionCount;
    }

    public final long getDuration() {
        return durationMs;
    }

    private void checkMissingPackages() {
        if (!packagesChecked) {
            // For example, with two uninstall requests (skipped 2), if one package can no longer
            // be found, the counts become skipped 1 and missing 1.
            PackageManager pm = KMSApplication.appContext.getPackageManager();
            for (Iterator i = pendingPackages.iterator(); i.hasNext();) {
                String packageName = (String) i.next();

                try {
                    pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // если не удалось найти пакет, значит он был удалён
                    skippedCount--;
                    missingCount++;
                }
            }
            // The set is emptied and the flag set, so repeated getter calls do not count the same
            // package twice.
            pendingPackages.clear();
            packagesChecked = true;
        }
    }

    public final void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    // выполняет сканирование выбранным методом
    public final synchronized Thread start(AvObjectScanner pScanner, int pScanMode, String pPath, boolean pScanExternal, boolean pScanPackages) {
        // Synchronized, so two callers cannot both pass this check; a second call during a scan
        // returns null.
        if (!isRunning()) {
            running = true;
            cancelled = false;
            scanMode = pScanMode;
            scanPath = pPath;
            scanExternal = pScanExternal;
            scanPackages = pScanPackages;
            scanner = pScanner;
            totalCount = 0;
            detectionCount = 0;
            missingCount = 0;
            skippedCount = 0;
            quarantinedCount = 0;
            durationMs = 0;
            ignoredCount = 0;
			scannedCount = 0;
            lastPercent = 0;
            threatCount = 0;
            pendingPackages.clear();
            packagesChecked = false;
            // silentMode is reset here, so a silent setAction must come after start.
            silentMode = false;
            startTime = SystemClock.elapsedRealtime();
            // Both throttle windows begin at the scan's start time.
            lastProgressTime = lastCountTime = startTime;
            Thread t = new Thread(new ScanTask(this));
            t.start();
            synchronized (listeners) {
                for (Iterator it = listeners.iterator(); it.hasNext();) {
                    Listener l = (Listener) it.next();
                    l.onScanStarted();
                }
            }

            return t;
        }

        return null;
    }

    // сканирует установленные приложения
    final void scanInstalledPackages(int pMode, boolean pReportStatistics) {
        // While true, detections are treated as installed apps to stop and uninstall.
        collectingApps = true;

        PackageManager pm = KMSApplication.appContext.getPackageManager();
        List apps = pm.getInstalledApplications(0);
        if (apps != null) {
            // оставляем только приложения из того же каталога, что и наше, кроме uid 0 и приложений из /system
            Iterator i = apps.iterator();
            // If the app's own info cannot be read, no app is scanned and no total is sent.
            ApplicationInfo selfApp = getOwnApplicationInfo();
            if (selfApp != null) {
                File parent = new File(selfApp.sourceDir).getParentFile();
                while (i.hasNext()) {
                    ApplicationInfo info = (ApplicationInfo) i.next();
                    // Keeps an app only when its APK is in the same directory as this app's APK,
                    // its uid is not 0 and its path does not begin with /system. For example, an
                    // APK under /system/app is removed; everything not kept is dropped through the
                    // iterator.
                    if (parent.equals(new File(info.sourceDir).getParentFile()) && info.uid != 0
                            && !info.sourceDir.startsWith("/system"))
                        continue;
                    i.remove();
                }
                if (pReportStatistics)
                    notifyTotalCount(totalCount = apps.size());
                scanApps(apps, pMode);
            }
        } else {
            if (pReportStatistics)
                notifyTotalCount(totalCount = 0);
            // With no app list at all, one event 0 is still sent.
            scanApps(null, pMode);
        }
        if (pReportStatistics)
            Reports.add(7, new Serializable[] { scanPath, Integer.valueOf(threatCount), Integer.valueOf(detectionCount), Integer.valueOf(ignoredCount), Integer.valueOf(quarantinedCount), Integer.valueOf(missingCount), Integer.valueOf(skippedCount) });
        AntivirusScanSettings scanSettings = SettingsRegistry.getCoreSettings();
        scanSettings.setValue(13, Integer.valueOf(0));
        scanSettings.save();
        StatusNotifier.refresh();
        collectingApps = false;
    }

    // сканирует переданный список приложений
    private void scanApps(List pApps, int pMode) {
        if (pApps != null) {
            for (Iterator i = pApps.iterator(); i.hasNext();) {
                currentApp = (ApplicationInfo) i.next();
                // currentApp is set before the scan so any event for this APK can use it.
                int result = scanPath(currentApp.sourceDir, pMode, (String[]) null, this);
                // Marks the app as done for progress, whatever the scan result.
                handleEvent(0, 0, null, null, null, ThreatType.None);
                // A result of -3 ends the loop, so the apps after this one are not scanned.
                if (result == -3)
                    break;
            }
        } else
            handleEvent(0, 0, null, null, null, ThreatType.None);
    }

    // сканирует одиночный файл или папку
    final int scanPath(String pPath, int pMode, String pExclusions[], ResultListener pListener) {
        // Exclusions reach only the scanFiles branch; scanFile gets none.
        if (scanner.checkFile(pPath))
            return scanner.scanFiles(pPath, pMode, pExclusions, pListener);
        else
            return scanner.scanFile(pPath, pMode, pListener);
    }

    private void notifyTotalCount(int pCount) {
        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                Listener l = (Listener) i.next();
                // Listeners learn the total through onProgress, as they do from ScanCountTask.
                l.onProgress(pCount);
            }

        }
    }

    public static ThreatType classifyThreat(int pCode, String pSample) {
        // Only code 1 is sorted by its sample name; any other code gives None. Checks are
        // case-insensitive substring tests run in order, so a name with both "RiskTool." and
        // "Adware." is Riskware. For example, "Adware.X" gives Adware and "Trojan.X" gives
        // Malware.
        switch (pCode) {
        case 0:
        default:
            return ThreatType.None;

        case 1:
            if (StringUtils.containsIgnoreCase(pSample, "Monitor.") || StringUtils.containsIgnoreCase(pSample, "RiskTool.") || StringUtils.containsIgnoreCase(pSample, "RemoteAdmin."))
                return ThreatType.Riskware;
            if (StringUtils.containsIgnoreCase(pSample, "Adware."))
                return ThreatType.Adware;
            else
                return ThreatType.Malware;
        }
    }

    // Получение очередного события
    @Override
    public final void onResult(Response pResponse, ResponseWriter pWriter) {
        // Fields are read in a fixed order, two codes and then three strings, so the order must
        // match what the scanner writes.
        int eventType = pResponse.getCode();
        int code = pResponse.getCode();
        String path = pResponse.getStringValue();
        String sample = pResponse.getStringValue();
        String hash = pResponse.getStringValue();
        // Event 3 is a detection that needs an action, so its sample is classified as event 1's.
        ThreatType threatType = classifyThreat(eventType == 3 ? 1 : eventType, sample);
        int result = handleEvent(eventType, code, path, sample, hash, threatType);
        // Writing the result back tells the scanner whether to go on (0) or stop (2).
        pWriter.writeInt(result);
    }

    private int handleEvent(int pEventType, int pCode, String pPath, String pSample, String pHash, ThreatType pThreatType) {
        long now = SystemClock.elapsedRealtime();
        // The event is logged only when at least 60000 ms (one minute) have passed since the last
        // log.
        if (now - lastLogTime >= 60000) {
            lastLogTime = now;
            KMSLog.info("Continue scanning: event time - " + lastLogTime);
        }
        switch (pEventType) {

        case 0:
        {
            scannedCount++;

            if (totalCount != 0) {
                // Integer percentage: 7 of 20 gives 35. Listeners get the scanned count, not the
                // percentage.
                int percent = scannedCount * 100 / totalCount;
                if (percent - lastPercent > 0) {
                    lastPercent = percent;
                    synchronized (listeners) {
                        for (Iterator it = listeners.iterator(); it.hasNext();) {
                            Listener l = (Listener) it.next();
                            l.onResult(this.scannedCount);
                        }
                    }
                }
            }

            break;
        }
        case 1:
            detectionCount++;
            // записываем информацию об обнаружении
            Reports.addDetection(pThreatType, pHash, pSample);
            // сигнализируем об угрозе
            KMSApplication.incrementRateCounterAlt();
            AppUtils.playAlertSound();

            // слушатели перебираются без уведомления
            synchronized (listeners) {
                for (Iterator it = listeners.iterator(); it.hasNext();) {
                    it.next();
                }
            }

            // When settings value 1 is true (the same value ScanTask uses to choose scan level 5),
            // the detection is counted and reported, but no action is taken.
            if ((Boolean) ((AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0)).getValue(1))
                break;
            if (collectingApps)
                handleRunningThreat(pSample, pPath, pThreatType);
            else
                handleDetection(pSample, pPath, pThreatType);
            break;

        case 10:
            ignoredCount++;
            // The hash is recorded when present; otherwise the path is recorded.
            if (StringUtils.isBlank(pHash))
                Reports.add(0, pPath);
            else
                Reports.add(0, pHash);
            break;

        case 2:
            // Codes 0, 1 and 5 count as threats; 2–4 and 6–8 count as skipped; other codes change
            // nothing.
            switch (pCode) {
            case 0:
            case 1:
            case 5:
                threatCount++;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                skippedCount++;
                break;
            default:
                break;
            }
            now = SystemClock.elapsedRealtime();
            // Listeners get at most one threat-count update per 300 ms.
            if (now - lastCountTime >= 300) {
                lastCountTime = now;
                synchronized (listeners) {
                    for (Iterator it = listeners.iterator(); it.hasNext();) {
                        Listener l = (Listener) it.next();
                        l.onError(this.threatCount);
                    }
                }
            }
            break;

        case 3:
            // Unlike event 1, this applies an action without counting, reporting or checking
            // settings value 1.
            if (collectingApps)
                handleRunningThreat(pSample, pPath, pThreatType);
            else
                handleDetection(pSample, pPath, pThreatType);
            break;

        case 5:
            now = SystemClock.elapsedRealtime();
            if (now - lastProgressTime >= 300) {
                lastProgressTime = now;
                String message;
                // The third response string is the item name: path "/sdcard/d" and name "a.apk"
                // give "/sdcard/d/a.apk". With a null path, or a path equal to the name, the name
                // is shown alone.
                if (scanMode == 8)
                    message = currentApp.processName + " : ";
                else
                if (pPath == null || pPath.equals(pHash))
                    message = "";
                else
                    message = pPath + "/";
                synchronized (listeners) {
                    for (Iterator it = listeners.iterator(); it.hasNext();) {
                        Listener l = (Listener) it.next();
                        l.onMessage(message + pHash);
                    }
                }
            }
            break;
        }
        // After cancel, every event returns 2, whatever its type.
        return cancelled ? 2 : 0;
    }

    // handleDetection выполняет выбранное действие: удаление, перемещение в карантин или пропуск
    private void handleDetection(String pSample, String pPath, ThreatType pType) {
        // This local hides the field. Setting 0 maps to quarantine (2), 2 to delete (1), 3 to skip
        // (3), and 1 asks the user unless silent. In silent mode, setting 1 leaves the field
        // holding its last setAction value.
        int userAction = (Integer) ((AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0)).getValue(2);
        if (userAction == 0)
            this.userAction = 2;
        else
        if (userAction == 2)
            this.userAction = 1;
        else
        if (userAction == 3)
            this.userAction = 3;
        else
        if (userAction == 1 && !silentMode) {
            // Delete is preset, so it applies if the user's choice never reaches setAction.
            this.userAction = 1;
            Context context = KMSApplication.appContext;
            Intent intent;
            intent = new Intent(KMSApplication.appContext, AvUserActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.evvania.useraction.info", pSample);
            intent.putExtra("com.evvania.useraction.file", pPath);
            intent.putExtra("com.evvania.useraction.type", pType);
            intent.putExtra("com.evvania.useraction.mode", 1);
            intent.putExtra("com.evvania.useraction.launchedfrom", 1);
            context.startActivity(intent);

            // The calling thread blocks here until resume, so the scanner waits for the user's
            // answer.
            pause();
            waitWhilePaused();
        }
        switch (this.userAction) {

        case 1: // ACTION_DELETE
            // Deletion counts toward the missing count.
            reportThreat(pType, pPath, true);
            break;

        case 2: // ACTION_MOVE
            //Здесь вызов функции помещения файла в карантин.
            //Если получится, вставить информацию об этом события в статистику.
            Quarantine suspiciousStorage = AntivirusManager.getQuarantine();
            if (suspiciousStorage != null) {
                // Status 0 means the file was quarantined and is recorded; any other status is
                // reported and logged.
                int result = suspiciousStorage.quarantineFile(pPath, pSample);
                if (result == 0) {
                    Reports.add(2, pPath);
                    quarantinedCount++;
                } else {
                    Reports.add(6, pPath);
                    KMSLog.error("AvScanDispatcher::deleteVirus() cannot push to quarantine " + pPath);
                }
            }
            // The original file is then deleted, even without a quarantine, but it is not counted
            // as missing.
            reportThreat(pType, pPath, false);
            break;

        case 3: // ACTION_SKIP
            skippedCount++;
            Reports.add(4, pPath);
            break;

        default:
            // во всех остальных случаях ничего не делаем
            break;
        }
    }

    private void reportThreat(ThreatType pType, String pPath, boolean pDelete) {
        // On success, only a delete raises the missing count. On failure, the type picks the
        // report code.
        if (deleteFile(pPath)) {
            if (pDelete) {
                // удаление успешно - увеличиваем число удалённых файлов и записываем инфо о удалении
                missingCount++;
                Reports.add(1, pPath);
            }
        } else {
            // не удалось удалить файл
            int threatType;
            switch (pType) {
            case Riskware:
                threatType = 53;
                break;
            case Adware:
                threatType = 52;
                break;
            case Malware:
                threatType = 5;
                break;
            // Detections are always classified as code 1, so their type is one of the three above;
            // None would throw here.
            default:
                throw new IllegalArgumentException("Type of problem in file is not Riskware, Adware or Malware");
            }
            Reports.add(threatType, pPath);
        }
    }

    private void handleRunningThreat(String pSample, String pPath, ThreatType pType) {
        // The package's processes are stopped before the prompt: through killBackgroundProcess on
        // SDK 8 and above, through forceStopPackage otherwise.
        String packageName = AppUtils.packageNameForSource(pPath);
        Context context = KMSApplication.appContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion >= 8)
                BackgroundProcessKiller.killBackgroundProcess(am, packageName);
            else
                AppUtils.forceStopPackage(am, packageName);
        } catch (Exception e) {
            // Failures are only printed, so the prompt still opens.
            e.printStackTrace();
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(context, AvUserActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.evvania.useraction.info", pSample);
        // The label comes from currentApp, so the threat must belong to the app being scanned.
        intent.putExtra("com.evvania.useraction.file", currentApp.loadLabel(pm).toString());
        intent.putExtra("com.evvania.useraction.type", pType);
        intent.putExtra("com.evvania.useraction.mode", 2);
        intent.putExtra("com.evvania.useraction.launchedfrom", 1);
        context.startActivity(intent);
        pause();
        waitWhilePaused();

        // This uses whatever userAction holds when the wait ends: the last setAction value or an
        // earlier detection's choice. Delete and quarantine both request an uninstall; the package
        // counts as skipped until checkMissingPackages finds it gone.
        switch (userAction) {
        case 1:
        case 2:
            AppUtils.uninstallPackage(packageName);
            pendingPackages.add(packageName);
            skippedCount++;
            break;
        default:
            // во всех остальных случаях ничего не делаем
            break;
        }
    }

    private synchronized void waitWhilePaused() {
        // The loop re-checks after each wakeup, and interrupts are swallowed, so only paused
        // becoming false ends the wait.
        while (paused) try {
            wait();
        } catch (InterruptedException e) {
        }
    }

    private static boolean deleteFile(String pPath) {
        try {
            // False covers both a failed delete and an exception, which is logged.
            boolean deleted = new File(pPath).delete();
            return deleted;
        } catch (Exception e) {
            KMSLog.exception(e, "Failed to delete file " + pPath);
        }
        return false;
    }

    static ApplicationInfo getOwnApplicationInfo() {
        Context context = KMSApplication.appContext;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null if the app's own package cannot be found; callers then skip the work
            // that needs it.
            return packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

}
