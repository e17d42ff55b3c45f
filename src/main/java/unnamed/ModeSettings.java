/*
 * Exposes stored mode flags and a timeout from the shared settings storage, and loads all eleven
 * entries when constructed. Every getter first checks DeviceFeatures.hasTelephony(). On a device
 * without telephony it returns false, or -1 for the timeout, without reading the stored value.
 * Otherwise it casts the entry at its fixed array index.
 */
package unnamed;

public final class ModeSettings extends SettingsBase {
    /**
     * Positions in this array are the indices the getters pass to getValue, so reordering entries
     * breaks them. contacts, sms and calls default to true and timeout defaults to -1L. The array
     * is static, so every instance shares these entries.
     */
    private static final PrefEntry[] settings = new PrefEntry[] { new PrefEntry("mode_changed", false), new PrefEntry("current_mode", false), new PrefEntry("contacts", true), new PrefEntry("sms", true), new PrefEntry("calls", true), new PrefEntry("incomming_calls", false), new PrefEntry("incomming_sms", false), new PrefEntry("switch_timeout", false), new PrefEntry("switch_sms", false), new PrefEntry("timeout", -1L), new PrefEntry("auto_sync_state_on_pp_enabled", false)};
    public final boolean isAutoSyncStateOnPpEnabled(){return !DeviceFeatures.hasTelephony()?false:((Boolean)getValue(10)).booleanValue();}

    public final boolean isCalls() {
        return !DeviceFeatures.hasTelephony()?false:((Boolean)getValue(4)).booleanValue();
    }

    public final boolean isContacts() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(2)).booleanValue();
    }

    public final boolean isCurrentMode() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(1)).booleanValue();
    }

    public final boolean isIncommingCalls() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(5)).booleanValue();
    }

    public final boolean isIncommingSms() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(6)).booleanValue();
    }

    public final boolean isModeChanged() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(0)).booleanValue();
    }

    public final boolean isSms() {
        return !DeviceFeatures.hasTelephony() ? false :((Boolean)getValue(3)).booleanValue();
    }

    public final boolean isSwitchSms() {
        return !DeviceFeatures.hasTelephony() ?false:((Boolean)getValue(8)).booleanValue();
    }

    public final long getTimeout() {
        // -1 is returned without telephony and is also the stored default, so the value alone
        // cannot tell the two cases apart.
        return !DeviceFeatures.hasTelephony() ? -1 :((Long)getValue(9)).longValue();
    }

    public ModeSettings() {
        super(settings);
        load();
    }
}
