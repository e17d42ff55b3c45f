package unnamed;

public final class SmsObserverSettings extends SettingsBase {

    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("apOn", true),//0
            new PrefEntry("sms_apOn", false),
            new PrefEntry("last_sms_observed_date", (long) 0)
    };

    public SmsObserverSettings() {
        super(DEFAULTS);
        load();
    }

    public boolean getApOn() {
        return (Boolean) getValue(0);
    }

    public void setApOn(boolean value) {
        setValue(0, value);
    }

    public boolean getSmsApOn() {
        return (Boolean) getValue(1);
    }

    public void setLastSmsObservedDate(long value) {
        setValue(2, value);
    }

    public long getLastSmsObservedDate() {
        return (Long) getValue(2);
    }
}
