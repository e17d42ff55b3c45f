/*
 * Real-time monitor preferences in a four-entry indexed table loaded on construction. Mode, scan
 * flags and clean mode have accessors; index 3 has none here.
 */
package unnamed;

public class MonitorSettings extends SettingsBase {

    /**
     * Position is the index used by getValue and setValue.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("monitor_mode", 1), //0
            new PrefEntry("monitor_scanModeFlags", 0),
            new PrefEntry("monitor_cleanModeValues", 0),
            new PrefEntry("monitor_realCleanModeValues", 1)
    };

    public MonitorSettings() {
        super(DEFAULTS);
        load();
    }

    /**
     * Only marks save() final; behaviour is that of SettingsBase.
     */
    @Override
    public final void save() {
        super.save();
    }

    public final int getCleanModeValues() {
        return (Integer) getValue(2);
    }

    public final int getMonitorMode() {
        return (Integer) getValue(0);
    }

    public final int getScanModeFlags() {
        return (Integer) getValue(1);
    }

    public final void setCleanModeValues(int cleanModeFlags) {
        setValue(2, cleanModeFlags);
    }

    public final void setMonitorMode(int monitorMode) {
        setValue(0, monitorMode);
    }

    public final void setScanModeFlags(int scanMode) {
        setValue(1, scanMode);
    }
}
