/*
 * Process-wide registry that creates each settings group on first request and caches it by integer
 * id, 0 to 13, so all callers share one object per id. The static accessors are typed shortcuts
 * whose names do not follow the classes they return; each casts the object for a fixed id. As a
 * ValueHolder, the registry reads and writes the ipm query frequency held in GeneralSettings, id
 * 6.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;

import java.util.HashMap;
import java.util.Map;

public class SettingsRegistry implements ValueHolder<TimestampHolder> {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built registry to
     * other threads.
     */
    private static volatile SettingsRegistry instance = null;
    private Map settingsCache;

    private SettingsRegistry() {
        settingsCache = new HashMap();
    }

    public static SettingsRegistry getInstance() {
        if(instance == null)
            synchronized(SettingsRegistry.class) {
                if(instance == null)
                    instance = new SettingsRegistry();
            }
        return instance;
    }

    /**
     * The whole lookup holds the instance lock, so each id is built and cached at most once and
     * every caller sees the same instance.
     */
    public final synchronized SettingsBase getSettings(int i) {
        SettingsBase settingsbase = (SettingsBase)settingsCache.get(Integer.valueOf(i));
        if(settingsbase == null) {
            settingsbase = createSettings(i);
            settingsCache.put(Integer.valueOf(i), settingsbase);
        }
        return settingsbase;
    }

    public static final  AntivirusScanSettings getCoreSettings(){return (AntivirusScanSettings)getInstance().getSettings(0);}
    public static final  SmsObserverSettings getServerSettings(){return (SmsObserverSettings)getInstance().getSettings(9);}
    public static final  AntiTheftSettings2 getActivationSettings(){return (AntiTheftSettings2)getInstance().getSettings(2);}
    public static final  ModeSettings getModeSettings(){return (ModeSettings)getInstance().getSettings(4);}
    public static final  LicenseSettings getPurchaseSettings(){return (LicenseSettings)getInstance().getSettings(12);}
    public static final  GeneralSettings getLicenseSettings(){return (GeneralSettings)getInstance().getSettings(6);}
    public static final  WizardSettings getWizardSettings(){return (WizardSettings)getInstance().getSettings(10);}
    /**
     * Each constructor loads its values from SettingsStorage. An id outside 0 to 13 yields null,
     * and since a cached null counts as absent, every request for such an id returns null again.
     */
    private static SettingsBase createSettings(int i) {
        SettingsBase settingsbase;
        switch(i) {
            case 0: settingsbase = new AntivirusScanSettings(); break;
            case 1: settingsbase = new ContactsBlockSettings(); break;
            // AntiTheftSettings2 is the only group that takes the application context, read from
            // KMSApplication.appContext.
            case 2: settingsbase = new AntiTheftSettings2(KMSApplication.appContext); break;
            case 3: settingsbase = new UpdateSettings(); break;
            case 4: settingsbase = new ModeSettings(); break;
            case 5: settingsbase = new MonitorSettings(); break;
            case 6: settingsbase = new GeneralSettings(); break;
            case 7: settingsbase = new BackupSettings(); break;
            case 8: settingsbase = new RateSettings(); break;
            case 9: settingsbase = new SmsObserverSettings(); break;
            case 10: settingsbase = new WizardSettings(); break;
            case 11: settingsbase = new ReportSettings(); break;
            case 12: settingsbase = new LicenseSettings(); break;
            case 13: settingsbase = new QuizSettings(); break;
            default: settingsbase = null; break;
        }
        return settingsbase;
    }

    @Override
    public final void setValue(TimestampHolder timestampholder) {
        // Takes the GeneralSettings.class lock, as SettingsMigrator.clearPendingValue does, so
        // these read-modify-save sequences do not interleave. save writes every general setting
        // and the storage file.
        synchronized (GeneralSettings.class) {
        GeneralSettings generalsettings = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        generalsettings.setIpmQueryFrequency(timestampholder.getTimestamp());
        generalsettings.save();
    }
    }
    @Override
    public final TimestampHolder getValue() {
        // Reads without the GeneralSettings.class lock and returns a fresh holder on each call.
        GeneralSettings generalsettings = (GeneralSettings)getSettings(6);
        TimestampHolder timestampholder = new TimestampHolder();
        timestampholder.setTimestamp(generalsettings.getIpmQueryFrequency());
        return timestampholder;
    }
}
