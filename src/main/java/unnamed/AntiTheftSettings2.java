/*
 * Typed accessors over an indexed table of anti-theft preferences, kept by SettingsBase. Several
 * features have two boolean flags, such as 0 and 17 for blocking or 8 and 20 for finding. Their
 * setters write both flags, and their getters return true if either flag is true. The constructor
 * puts a localized default for the block text in place and then loads stored values.
 */
package unnamed;

import android.content.Context;

import com.dorrarex.kts.R;

import java.util.Date;

/**
 * Anti-Theft Settings
 */
public final class AntiTheftSettings2 extends SettingsBase {

    /**
     * Time zero of the Java epoch. It is the default for last_synch_time, index 24.
     */
    public static final Date EPOCH_DATE = new Date(0);

    /**
     * Getters and setters address entries by their position in this array, so inserting or moving
     * an entry shifts every later index; the trailing numbers mark positions. Each default's type
     * fixes the cast its getter uses: index 23 holds Integer -1 and is cast to Integer, while 32
     * and 33 hold Long 0L and are cast to Long.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[] {
            new PrefEntry("at_sms_block_enabled", true), // 0
            new PrefEntry("at_device_blocked", false),
            new PrefEntry("at_block_text", ""),
            new PrefEntry("at_sms_clean_enabled", true),
            new PrefEntry("at_sim_watch_enabled", false),
            new PrefEntry("at_sim_watch_phone_number", ""),//5

            new PrefEntry("at_common_email_address", ""), // 6
            new PrefEntry("at_sim_watch_block_device", false),
            new PrefEntry("at_sms_find_enabled", true),
            new PrefEntry("at_sim_watch_current_imsi", ""),
            new PrefEntry("sms_find_on_off_available", false),

            new PrefEntry("sms_find_request_counter", 0), // 11

            new PrefEntry("sms_find_wifi_state", false), // 12
            new PrefEntry("sms_find_gps_state", false), // 13
            new PrefEntry("last_preblock_time", 0L), // 14
            new PrefEntry("at_sms_reset_enabled", true),
            new PrefEntry("at_siw_watch_imsi_inited", false),
            new PrefEntry("at_block_enabled", true), // 17,
            new PrefEntry("at_clean_enabled", true),
            new PrefEntry("at_reset_enabled", true),
            new PrefEntry("at_find_enabled", true), // 20
            new PrefEntry("mugshot_enabled", true),
            new PrefEntry("web_reg_sync_id", ""), // 22
            new PrefEntry("sync_interval", -1),
            new PrefEntry("last_synch_time", AntiTheftSettings2.EPOCH_DATE),
            new PrefEntry("email_validated", false),
            new PrefEntry("c2dm_registration_id", ""),
            new PrefEntry("c2dm_back_off", 30000L),
            new PrefEntry("at_sms_find_email_address", ""),
            new PrefEntry("at_sim_watch_email_address", ""),
            new PrefEntry("email", ""), // 30
            new PrefEntry("alarm_enabled", true),
            new PrefEntry("at_last_exp_notify_date", 0L),
            new PrefEntry("at_last_notact_notify_date", 0L),
            new PrefEntry("at_show_notactivated", false),
            new PrefEntry("web_portal_url", System.getProperty("kts.portal.url", "https://portal.example/")), // 35
            new PrefEntry("web_portal_keystore_password", "changeit")
    };

    public AntiTheftSettings2(Context context) {
        super(DEFAULTS);
        // DEFAULTS is static, so this replaces the index-2 block-text default for every instance.
        // It is done ahead of load().
        DEFAULTS[2].setDefaultValue(context.getString(R.string.str_sms_block_default_text));
        load();
    }

    public int getSyncInterval() {
        // The cast matches the int default -1 stored at index 23. setSyncInterval stores an int
        // too, autoboxed to Integer.
        return (Integer) getValue(23);
    }

    public void setSyncInterval(int hours) {
        setValue(23, hours);
    }

    public String getWebRegSyncId() {
        return (String) getValue(22);
    }

    public void setWebRegSyncId(String syncId) {
        setValue(22, syncId);
    }

    public String getCommonEmailAddress() {
        return (String) getValue(6);
    }

    public String getEmail() {
        return (String) getValue(30);
    }

    public void setEmail(String email) {
        setValue(30, email);
    }

    private void setBlockingEnabled(boolean flag) {
        // Both block flags are written because isBlockEnabled ORs them; blocking reads as off only
        // when both are false.
        setValue(0, flag);
        setValue(17, flag);
    }

    /**
     * Whether block related functionality enabled.
     */
    public boolean isBlockEnabled() {
        // Example: index 0 false and index 17 true gives true.
        return (Boolean) getValue(0) || (Boolean) getValue(17);
    }

    public boolean isCleanEnabled() {
        // Same pair, 3 and 18, that setCleanEnabled writes together.
        return (Boolean) getValue(3) ||
                (Boolean) getValue(18);
    }

    /**
     * Whether find feature enabled.
     *
     * @return true if feature is enabled, false otherwise
     */
    public boolean isLocateEnabled() {
        // Pair 8 and 20, written together by setFindingEnabled.
        return (Boolean) getValue(8) || (Boolean) getValue(20);
    }

    public boolean isMugshotEnabled() {
        return (Boolean) getValue(21);
    }

    public void setMugshotEnabled(boolean enabled) {
        setValue(21, enabled);
    }

    public boolean isSmsResetEnabled() {
        // Only index 15 is read. setSmsResetEnabled also writes index 19, which no getter in this
        // class reads.
        return (Boolean) getValue(15);
    }

    public void setSmsResetEnabled(boolean flag) {
        setValue(15, flag);
        setValue(19, flag);
    }

    public boolean isAlarmEnabled() {
        return (Boolean) getValue(31);
    }

    public void setAlarmEnabled(boolean flag) {
        setValue(31, flag);
    }

    public void setCleanEnabled(boolean flag) {
        setValue(3, flag);
        setValue(18, flag);
    }

    public boolean isAnyFeatureEnabled() {
        // Cleaning is not counted: true only when the block pair or the find pair holds a true
        // flag.
        return isBlockEnabled() || isLocateEnabled();
    }

    /**
     * Enable or disable blocking and finding at once.
     *
     * @param enable true if must be enabled, false otherwise
     */
    public void setProtectionEnabled(boolean enable) {
        // Example: setProtectionEnabled(false) writes false to 0, 17, 8 and 20, so
        // isAnyFeatureEnabled then returns false. Clean, reset, SIM-watch and mugshot flags are
        // left as they were.
        setBlockingEnabled(enable);
        setFindingEnabled(enable);
    }

    private void setFindingEnabled(boolean enable) {
        setValue(8, enable);
        setValue(20, enable);
    }

    public void setSimWatchEnabled(boolean enable) {
        setValue(4, enable);
    }

    public boolean isSimWatchEnabled() {
        return (Boolean) getValue(4);
    }

    public Long getLastExpNotifyDate() {
        // Index 32 defaults to 0L. Values go in through setLastExpNotifyDate as Long.
        return (Long) getValue(32);
    }

    public void setLastExpNotifyDate(Long date) {
        setValue(32, date);
    }

    public Long getLastNotactNotifyDate() {
        return (Long) getValue(33);
    }

    public void setLastNotactNotifyDate(Long date) {
        setValue(33, date);
    }

    public Boolean isShowNotactivated() {
        return (Boolean) getValue(34);
    }

    public void setShowNotactivated(Boolean value) {
        setValue(34, value);
    }

    /**
     * Base URL of the anti-theft web portal, ending with "/".
     */
    public String getPortalUrl() {
        // The default is read from the system property kts.portal.url, with a fixed fallback. It
        // is evaluated once, when the static DEFAULTS array is built.
        return (String) getValue(35);
    }

    /**
     * Password of the raw keystore client_public that the portal connection trusts.
     */
    public String getPortalKeyStorePassword() {
        return (String) getValue(36);
    }
}
