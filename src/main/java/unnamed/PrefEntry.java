/*
 * Pairs one settings key with a default and a current value, and moves that value to and from
 * SettingsStorage. readFrom picks the typed storage getter from the default's runtime type.
 * writeTo picks the typed putter from the current value's type.
 */
package unnamed;

import java.util.Date;

public final class PrefEntry {
    private String key;
    /**
     * Null until readFrom runs; SettingsBase reads and writes this field directly.
     */
    public Object value;
    private Object defaultValue;

    public PrefEntry(String s, Object obj) {
        key = s;
        defaultValue = obj;
    }

    public final void readFrom(SettingsStorage settingsstorage) {
        // A default of an unlisted type, or a null default, matches no branch and leaves value as
        // it was.
        if(defaultValue instanceof Boolean)
            value = new Boolean(settingsstorage.getBoolean(key, (Boolean)defaultValue).booleanValue());
        else
        if(defaultValue instanceof Integer)
            value = new Integer(settingsstorage.getInt(key, (Integer)defaultValue).intValue());
        else
        if(defaultValue instanceof Long)
            value = new Long(settingsstorage.getLong(key, (Long)defaultValue).longValue());
        else
        if(defaultValue instanceof String)
            value = settingsstorage.getString(key, (String)defaultValue);
        else
        if(defaultValue instanceof Date) {
            value = settingsstorage.getDate(key, (Date)defaultValue);
        }
    }
    /**
     * Takes effect only at the next readFrom; value itself is not touched.
     */
    public final void setDefaultValue(Object obj) {
        defaultValue = obj;
    }

    public final void writeTo(SettingsStorage settingsstorage) {
        // A null value, or one of an unlisted type, matches no branch, so nothing is written for
        // this key.
        if(value instanceof Boolean)
            settingsstorage.putBoolean(key, (Boolean)value);
        else
        if(value instanceof Integer)
            settingsstorage.putInt(key, (Integer)value);
        else
        if(value instanceof Long)
            settingsstorage.putLong(key, (Long)value);
        else
        if(value instanceof String)
            settingsstorage.putString(key, (String)value);
        else
        if(value instanceof Date)
            settingsstorage.putDate(key, (Date)value);
    }
}
