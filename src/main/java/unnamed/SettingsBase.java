/*
 * Base for a settings group held as a fixed array of PrefEntry addressed by index. load fills
 * every entry from the SettingsStorage singleton. save writes every entry back and then flushes
 * the whole storage to its file. Subclasses pass a static array, so all instances of one subclass
 * share the same entries.
 */
package unnamed;

public abstract class SettingsBase {
    private final PrefEntry entries[];

    public SettingsBase(PrefEntry aprefentry[]) {
        entries = aprefentry;
    }

    public final synchronized Object getValue(int i) {
        return entries[i].value;
    }
    public final PrefEntry getEntry(int i) {
        return entries[i];
    }

    public final synchronized SettingsBase setValue(int i, Object obj) {
        entries[i].value = obj;
        return this;
    }

    public final synchronized void load() {
        SettingsStorage settingsstorage = SettingsStorage.getInstance();
        PrefEntry aprefentry[] = entries;
        int i = aprefentry.length;
        for(int j = 0; j < i; j++) {
            PrefEntry prefentry = aprefentry[j];
            prefentry.readFrom(settingsstorage);
        }
    }
    public synchronized void save() {
        SettingsStorage settingsstorage = SettingsStorage.getInstance();
        PrefEntry aprefentry[] = entries;
        int i = aprefentry.length;
        for(int j = 0; j < i; j++) {
            PrefEntry prefentry = aprefentry[j];
            prefentry.writeTo(settingsstorage);
        }
        settingsstorage.saveToFile();
    }
}
