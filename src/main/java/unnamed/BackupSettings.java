/*
 * Backup flags and saved modes for monitoring and anti-theft settings, in an indexed table loaded
 * on construction. It has no typed accessors.
 */
package unnamed;

/**
 * Backup settings
 */
public final class BackupSettings extends SettingsBase {

    /**
     * Position in this array is the index SettingsBase uses, so entries must not be reordered.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{

            // monitoring
            new PrefEntry("backup_monitor_prev_value", 1), // 0
            new PrefEntry("backup_as_mode_changed", false),
            new PrefEntry("backup_as_mode", 0),
            // antitheft
            new PrefEntry("backup_at_sms_block_changed", false),
            new PrefEntry("backup_at_sms_wipe_changed", false),
            new PrefEntry("backup_at_sms_find_changed", false),
            new PrefEntry("backup_at_sms_reset_changed", false),
            new PrefEntry("backup_at_watch_changed", false),
            new PrefEntry("backup_ap_mode", true),
            new PrefEntry("backup_at_mugshot_changed", false),
            new PrefEntry("backup_at_block_changed", false),
            new PrefEntry("backup_at_wipe_changed", false),
            new PrefEntry("backup_at_find_changed", false),
            new PrefEntry("backup_at_reset_changed", false)
    };

    public BackupSettings() {
        super(DEFAULTS);
        load();
    }
}
