/*
 * Applies settings-format upgrades to the loaded JSON and moves a pending value into the general
 * settings.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsMigrator {
    public static void upgradeSettings(JSONObject jsonObject) {
        // An empty object, as created for new storage, has nothing to upgrade.
        if(jsonObject.length() == 0)return;
        Integer settingsVersion = ((Integer)readSettingValue(jsonObject, "settings_version", 1));
        // A missing or non-integer settings_version counts as 1. Version 1 passes through case 1
        // once and the loop stops at 2. A version of 2 or more skips the loop, and 0 or below
        // reaches the default branch and throws.
        for(;settingsVersion < 2; settingsVersion++)
            switch(settingsVersion) {
                case 1:
                    break;
                default:
                    throw new RuntimeException("No setting convert method");
            }
    }

    /**
     * The default's type picks the JSON getter. A missing key or an uncoercible value returns the
     * default, and a default of any other type throws RuntimeException.
     */
    private static final Object readSettingValue(JSONObject jsonobject, String s, Object obj) {
        Object obj1;
        try {
            if(obj instanceof Boolean)
                obj1 = Boolean.valueOf(jsonobject.getBoolean(s));
            else
            if(obj instanceof Integer)
                obj1 = Integer.valueOf(jsonobject.getInt(s));
            else
            if(obj instanceof Long)
                obj1 = Long.valueOf(jsonobject.getLong(s));
            else
            if(obj instanceof String)
                obj1 = jsonobject.getString(s);
            else
                throw new RuntimeException("Unsupported field type");
        } catch (JSONException e) {obj1=obj;}
        return obj1;
    }

    public static void clearPendingValue() {
        GeneralSettings generalSettings = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
        String pendingValue = (String)generalSettings.getValue(14);
        // A blank value leaves the settings untouched. Otherwise the value is saved under the
        // GeneralSettings.class lock, the same lock SettingsRegistry.setValue takes.
        if(!StringUtils.isBlank(pendingValue))
            synchronized(GeneralSettings.class) {
                generalSettings.setPasswordString(pendingValue);
                generalSettings.save();
            }
    }
}
