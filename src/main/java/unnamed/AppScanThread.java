/*
 * Takes app sources queued by AvApplicationsMonitor one at a time and scans each with the shared
 * app scanner from AntivirusManager. The scanner calls back into onResult for each result, and
 * handleScanResult acts on the first threat per source: it reports it, stops the app's process,
 * shows a notification and opens AvUserActionActivity, then blocks until the monitor is resumed.
 * The monitor's ready flag links the two: run clears it before a scan and shows a clean
 * notification if no threat set it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norsavia.antivirus.AvObjectScanner;
import com.norsavia.antivirus.AvObjectScanner.ThreatType;
import com.evvania.antivirus.AvApplicationsMonitor;
import com.evvania.antivirus.gui.AvUserActionActivity;
import com.evvania.kmsshared.reports.Reports;

public final class AppScanThread extends Thread implements ResultListener {
    private AvApplicationsMonitor monitor;

    public AppScanThread(AvApplicationsMonitor avApplicationsMonitor) {
        this.monitor = avApplicationsMonitor;
    }

    @Override
    public final void run() {
        while (true) {
            // Blocks until AvApplicationsMonitor queues a source, or ends when the monitor is
            // released. Sources taken before init are dropped.
            String str = AvApplicationsMonitor.getQueue(this.monitor).take();
            if (str == null) {
                return;
            }
            // When init has not built the app scanner, the source already taken is dropped without
            // a scan.
            AvObjectScanner appScanner = AntivirusManager.getAppScanner();
            if (appScanner != null) {
                try {
                    AntivirusScanSettings scanSettings = (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
                    boolean booleanValue = ((Boolean) scanSettings.getValue(8)).booleanValue();
                    // For example, setting 8 true and setting 10 false give mode 512 | 2048 = 2560
                    // at level 1, while both false give 2048 at level 0.
                    int i = booleanValue ? 512 : 0;
                    if (!((Boolean) scanSettings.getValue(10)).booleanValue()) {
                        i |= 2048;
                    }
                    appScanner.setMode(i, booleanValue ? 1 : 0);
                    AvApplicationsMonitor.setReady(this.monitor, false);
                    AvApplicationsMonitor.setPackageName(this.monitor, AppUtils.appLabelForSource(str));
                    // Sources that checkFile accepts go through scanFiles and others through
                    // scanFile; both send their results to onResult.
                    if (appScanner.checkFile(str)) {
                        appScanner.scanFiles(str, 5, null, this);
                    } else {
                        appScanner.scanFile(str, 5, this);
                    }
                    if (!AvApplicationsMonitor.isReady(this.monitor)) {
                        AppUtils.showAvScanNotification(AvApplicationsMonitor.getContext(this.monitor), AvApplicationsMonitor.getPackageName(this.monitor), null, 3000, ThreatType.None);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int handleScanResult(int i, String str, String str2, String str3, ThreatType threatType) {
        // Only codes 1 and 3 count as detections; every path returns 0.
        if (!(i == 3 || i == 1)) {
            return 0;
        }
        // The ready flag lets only the first detection of a source act; later ones for the same
        // scan return 0 at once.
        if (!AvApplicationsMonitor.isReady(this.monitor)) {
            AvApplicationsMonitor.setReady(this.monitor, true);
            Reports.addDetection(threatType, str3, str2);
            String packageNameForSource = AppUtils.packageNameForSource(str);
            ActivityManager activityManager = (ActivityManager) AvApplicationsMonitor.getContext(this.monitor).getSystemService(Context.ACTIVITY_SERVICE);
            // Build.VERSION.SDK is parsed as a number; API level 8 and above use
            // killBackgroundProcess, older levels force-stop the package.
            int sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
            try {
                if (sdkVersion >= 8) {
                    BackgroundProcessKiller.killBackgroundProcess(activityManager, packageNameForSource);
                } else {
                    AppUtils.forceStopPackage(activityManager, packageNameForSource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.showAvScanNotification(AvApplicationsMonitor.getContext(this.monitor), AvApplicationsMonitor.getPackageName(this.monitor), str2, 3000, threatType);
            AppUtils.playAlertSound();
            Intent intent = new Intent(AvApplicationsMonitor.getContext(this.monitor), AvUserActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.evvania.useraction.info", str2);
            intent.putExtra("com.evvania.useraction.file", AvApplicationsMonitor.getPackageName(this.monitor));
            intent.putExtra("com.evvania.useraction.type", threatType);
            intent.putExtra("com.evvania.useraction.mode", 2);
            intent.putExtra("com.evvania.useraction.launchedfrom", 2);
            AvApplicationsMonitor.getContext(this.monitor).startActivity(intent);
            // Pauses the monitor and clears pending items while the user decides on the threat,
            // then waits for the answer (AvUserActionActivity resumes the monitor).
            AvApplicationsMonitor.pause();
            AvApplicationsMonitor.clearPending(this.monitor);
            AvApplicationsMonitor.awaitResume(this.monitor);
            // The user's choice picks the outcome: modes 1 and 2 uninstall the package and add
            // report 1, mode 3 adds report 4, other modes do nothing more.
            switch (AvApplicationsMonitor.getActionMode()) {
                case 1:
                case 2:
                    AppUtils.uninstallPackage(packageNameForSource);
                    Reports.add(1, str);
                    break;
                case 3:
                    Reports.add(4, str);
                    break;
                default:
                    return 0;
            }
        }
        return 0;
    }

    @Override
    public final void onResult(Response response, ResponseWriter responseWriter) {
        int code = response.getCode();
        response.getCode();
        String stringValue = response.getStringValue();
        String stringValue2 = response.getStringValue();
        responseWriter.writeInt(handleScanResult(code, stringValue, stringValue2, response.getStringValue(), AvScanDispatcher.classifyThreat(code, stringValue2)));
    }
}
