/*
 * Static entry point for all scan control, backed by one shared AvScanDispatcher, so all callers
 * see the same scan state, listeners and counters. Most calls are passed straight through;
 * listener changes and start also lock this class.
 */
package unnamed;

import com.norsavia.antivirus.AvObjectScanner;

public final class AvScanFacade
{
    /**
     * Created at class load and never replaced, so registered listeners stay in place from one
     * scan to the next.
     */
    private static AvScanDispatcher manager = new AvScanDispatcher();

    public static void setAction(int pAction, boolean pSilent)
    {
        manager.setAction(pAction, pSilent);
    }

    public static boolean isRunning()
    {
        return manager.isRunning();
    }

    public static synchronized void addListener(Listener pListener)
    {
        manager.addListener(pListener);
    }

    public static synchronized void removeListener(Listener pListener)
    {
        manager.removeListener(pListener);
    }

    public static void cancel()
    {
        manager.cancel();
    }

    public static int getScanMode()
    {
        return manager.getScanMode();
    }

    public static int getTotalCount()
    {
        return manager.getTotalCount();
    }

    public static int getThreatCount()
    {
        return manager.getThreatCount();
    }

    public static int getScannedCount()
    {
        return manager.getScannedCount();
    }

    public static int getMissingCount()
    {
        // This also runs the dispatcher's one-time check of requested uninstalls.
        return manager.getMissingCount();
    }

    public static int getQuarantinedCount()
    {
        return manager.getQuarantinedCount();
    }

    public static int getIgnoredCount()
    {
        return manager.getIgnoredCount();
    }

    public static void pause()
    {
        manager.pause();
    }

    public static boolean isPaused()
    {
        return manager.isPaused();
    }

    public static void resume()
    {
        manager.resume();
    }

    public static int getDetectionCount()
    {
        return manager.getDetectionCount();
    }

    public static String getDurationText()
    {
        // The duration is in milliseconds and is set only when a scan finishes, so it reads 0
        // during a scan.
        return AppUtils.formatDuration(manager.getDuration());
    }

    /**
     * Выполняет сканирование выбранным методом.
     */
    public synchronized static final Thread start(AvObjectScanner pScanner, int pScanMode, String pPath, boolean pScanPackages)
    {
        // This route always passes false for the external-storage option.
        return startWithOptions(pScanner, pScanMode, pPath, false, pScanPackages);
    }

    private static Thread startWithOptions(AvObjectScanner pScanner, int pScanMode, String pPath, boolean pScanExternal, boolean pScanPackages)
    {
        return manager.start(pScanner, pScanMode, pPath, false, pScanPackages);
    }
}
