/*
 * Four report flags, all false by default, held in an indexed table loaded on construction.
 */
package unnamed;

/**
 * Settings for the report service
 */
public final class ReportSettings extends SettingsBase {

    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{

            new PrefEntry("smsBlockRreports", false), //0
            new PrefEntry("smsCleanReports", false),
            new PrefEntry("simWatchReports", false),
            new PrefEntry("smsFindReports", false)
    };

    public ReportSettings() {
        super(DEFAULTS);
        load();
    }
}
