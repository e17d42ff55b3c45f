/*
 * Body of the scan thread launched by AvScanDispatcher.start. It takes a wake lock, starts the
 * counting thread except in mode 8, and reads settings under the class lock. It then sets scanner
 * flags and runs one of three routes chosen by scanMode. Afterwards it sends onDone, stores the
 * duration, opens the result screen, saves the scan date unless the scan was cancelled, and
 * releases the wake lock.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.SystemClock;

import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

final class ScanTask
    implements Runnable {
    final AvScanDispatcher owner;

    ScanTask(AvScanDispatcher dispatcher) {
        owner = dispatcher;
    }

    @Override
    public final void run() {
        AvScanDispatcher dispatcher = owner;
        dispatcher.collectingApps = false;
        Context context = KMSApplication.appContext;
        owner.wakeLock = WakeLockUtils.acquireWakeLock(context, "KMSWakeLock");
        if(owner.scanMode != 8)
            (new Thread(new ScanCountTask(this))).start();
        AntivirusScanSettings settings = (AntivirusScanSettings)SettingsRegistry.getInstance().getSettings(0);
        boolean detectOnly;
        boolean keepDefaultFlags;
        int scanSetting;
        synchronized(AntivirusScanSettings.class) {
            scanSetting = ((Integer)settings.getValue(0)).intValue();
            detectOnly = ((Boolean)settings.getValue(1)).booleanValue();
            keepDefaultFlags = ((Boolean)settings.getValue(10)).booleanValue();
        }
        int scanFlags = 0;
        // For example, setting 0 equal to 1 with setting 10 false gives 128 | 0x800 = 2176.
        if(scanSetting == 1) {

                scanFlags = 128;
        }
        boolean addExtraFlag = !keepDefaultFlags;
        if(addExtraFlag)
            scanFlags |= 0x800;
        int scanLevel;
        // The level is passed to each scan as its mode: 5 when settings value 1 is true, 2
        // otherwise.
        if(detectOnly) {
            scanLevel = 5;
        } else {
            scanLevel = 2;
        }
        owner.scanner.setMode(scanFlags, 0);
        if(owner.scanMode == 8) {
            // Apps only; scanInstalledPackages writes this route's statistics itself.
            owner.scanInstalledPackages(scanLevel, true);
        } else {
            if(owner.scanMode == 2) {
                owner.scanInstalledPackages(scanLevel, false);
                ApplicationInfo appInfo = AvScanDispatcher.getOwnApplicationInfo();
                if(appInfo != null) {
                    File file = new File(appInfo.sourceDir);
                    // The parent directory of this app's own APK is passed as the exclusion, and a
                    // single report after this covers both passes.
                    int result = owner.scanPath(owner.scanPath, scanLevel, (new String[] {
                        file.getParent()
                    }), owner);
                    // A non-zero result sends onDone here as well as after the routes.
                    if(result != 0) {
                        for(Iterator iterator = owner.listeners.iterator(); iterator.hasNext();)
                            ((Listener)iterator.next()).onDone();
                    }
                }
                reportStatistics();
            } else {
                // Counters build up across the app pass and the path pass, so one report covers
                // both.
                if(owner.scanPackages)
                    owner.scanInstalledPackages(scanLevel, false);
                if(owner.scanExternal)
                    owner.scanPath(owner.scanPath, scanLevel, (new String[] {
                        Environment.getExternalStorageDirectory().toString()
                    }), owner);
                else
                    owner.scanPath(owner.scanPath, scanLevel, null, owner);
                reportStatistics();
            }
        }
        synchronized(owner.listeners) {
            for(Iterator it = owner.listeners.iterator(); it.hasNext();)
                ((Listener)it.next()).onDone();
        }
        // The duration is taken after onDone, so listeners that read it during onDone still see 0.
        owner.durationMs = SystemClock.elapsedRealtime() - owner.startTime;
        Intent intent = new Intent(KMSApplication.appContext, AvScanResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SCAN_MODE", owner.scanMode);
        // A cancelled scan gets a flag on the result screen and does not update the last scan
        // date.
        if(owner.cancelled)
            intent.putExtra("com_evvania_scan_result_cancelled", true);
        else {
            settings.setLastScanDate((new Date()).getTime());
            settings.save();
            // the status notification heard onDone before the date was saved: it shows the new date now
            StatusNotifier.refresh();
        }
        context.startActivity(intent);
        WakeLockUtils.releaseWakeLock(owner.wakeLock);
        owner.wakeLock = null;
        // running is cleared last, so a new start can begin only after the wake lock is released.
        owner.running = false;
    }

    private void reportStatistics() {
        Reports.add(7, new Serializable[] {
            owner.scanPath, Integer.valueOf(owner.threatCount), Integer.valueOf(owner.detectionCount), Integer.valueOf(owner.ignoredCount), Integer.valueOf(owner.quarantinedCount), Integer.valueOf(owner.missingCount), Integer.valueOf(owner.skippedCount)
        });
    }
}
