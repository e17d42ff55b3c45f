/*
 * Loads five rating-prompt entries. The rateRunTime default is the class-load time plus 864000000
 * ms, ten days later, and applies only when no stored value is read.
 */
package unnamed;

public final class RateSettings extends SettingsBase {
    private static final PrefEntry[] settings = new PrefEntry[]{new PrefEntry("rateRunTime", System.currentTimeMillis() + 864000000L), new PrefEntry("rateShowDialog", false), new PrefEntry("rateMalwareCount", 0), new PrefEntry("ratePhishingCount", 0), new PrefEntry("rateState", 0)};

    public RateSettings() {
        super(settings);
        load();
    }
}
