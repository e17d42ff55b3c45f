/*
 * SMS observer preferences in an indexed table loaded on construction. Index 1 has a getter but no
 * setter here.
 */
package unnamed;

public final class SmsObserverSettings extends SettingsBase {

    /**
     * The url_reputation_url default comes from the system property kts.urlreputation.url, with a
     * fixed fallback, read once when DEFAULTS is built.
     */
    private static final PrefEntry[] DEFAULTS = new PrefEntry[]{
            new PrefEntry("apOn", true),//0
            new PrefEntry("sms_apOn", false),
            new PrefEntry("last_sms_observed_date", (long) 0),
            new PrefEntry("url_reputation_url", System.getProperty("kts.urlreputation.url", "https://url-reputation.example/")) // 3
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

    /**
     * Last observed date, stored as long at index 2, default 0.
     */
    public void setLastSmsObservedDate(long value) {
        setValue(2, value);
    }

    public long getLastSmsObservedDate() {
        return (Long) getValue(2);
    }

    /**
     * Base address of the URL-reputation service that UrlChecker asks, ending with "/".
     */
    public String getUrlReputationUrl() {
        return (String) getValue(3);
    }
}
