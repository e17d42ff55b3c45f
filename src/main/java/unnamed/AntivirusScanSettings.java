/*
 * Antivirus scan preferences in an indexed table loaded on construction. Only the threat count,
 * index 14, and the last scan date, index 15, have typed accessors here.
 */
package unnamed;

import java.util.GregorianCalendar;

public class AntivirusScanSettings extends SettingsBase {

    /**
     * Order fixes the indices that getValue and setValue use. av_last_scan_time defaults to the
     * clock at class load. The long getters rely on Long defaults at 14 and 15.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("av_scanModeFlags", 0), //0
            new PrefEntry("av_tryCure", true),
            new PrefEntry("av_cleanModeValues", 1),
            new PrefEntry("av_start_freq", 2),
            new PrefEntry("av_time", 0L),
            new PrefEntry("av_day", 0),//5
            new PrefEntry("av_install_flag", true),
            new PrefEntry("av_last_scan_time", new GregorianCalendar().getTimeInMillis()),
            new PrefEntry("av_cloud_check", true),
            new PrefEntry("av_prev_cloud_check", true),
            new PrefEntry("av_check_riskware", true),//10
            new PrefEntry("av_realCleanModeValues", 2),
            new PrefEntry("av_last_full_scan_time", 0L),
            new PrefEntry("av_appinst_since_scan", 0),
            new PrefEntry("av_last_known_theats_count", 6009578L),
            new PrefEntry("av_last_scan_date", 0L)
    };

    public AntivirusScanSettings() {
        super(DEFAULTS);
        load();
    }

    public final long getLastKnownThreatsCount() {
        return (Long) getValue(14);
    }

    public final void setLastKnownThreatsCount(long lastKnownThreatsCount) {
        setValue(14, lastKnownThreatsCount);
    }

    public final long getLastScanDate() {
        return (Long) getValue(15);
    }

    public final void setLastScanDate(long lastScanDate) {
        setValue(15, lastScanDate);
    }
}
