/*
 * Keeps every settings value of the app in one in-memory JSONObject, shared through a lazily
 * created singleton and persisted as JSON text in prefs.dat. The constructor tries that file, then
 * newprefs.dat, then an import from the SharedPreferences file named prefs, then a new empty
 * store, and finally runs SettingsMigrator.upgradeSettings. Typed getters return the stored value,
 * or record the caller's default in memory and return it. Putters change memory only; nothing
 * reaches disk until saveToFile.
 */
package unnamed;

import android.util.Log;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SettingsStorage {
    private static SettingsStorage instance;
    private JSONObject json;
    private final Object lock = new Object();

    private SettingsStorage() {
        json = null;
        File file = KMSApplication.appContext.getDir("", 0);
        File file2 = new File(file, "prefs.dat");
        File file3 = file2;
        // length() is 0 for both a missing and an empty prefs.dat, and in that case a non-empty
        // newprefs.dat is used instead. This recovers the data when saveToFile deleted prefs.dat
        // but did not finish the rename. Example: prefs.dat is missing and newprefs.dat holds 120
        // bytes, so newprefs.dat is read.
        if(file3.length() == 0L) {
            file3 = new File(file, "newprefs.dat");
            if(!file3.exists() || file3.length() <= 0L)
                file3 = file2;
        }
        if(file3.exists())
            try {
                FileInputStream fileinputstream = new FileInputStream(file3);
                // The buffer is sized from the file length and decoded with the platform default
                // charset, the same charset saveToFile encodes with.
                byte abyte0[] = new byte[(int)file3.length()];
                fileinputstream.read(abyte0);
                String s = new String(abyte0);
                // Unparsable text, or a top-level value that is not an object, leaves json null
                // for the fallback below.
                json = (JSONObject)(new JSONTokener(s)).nextValue();
            } catch (FileNotFoundException _ex) {


            } catch (JSONException e) {
            Log.e("SettingsStorage log", "Error parsing JSON");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // With nothing loaded, the old shared_prefs/prefs.xml decides the path: it is imported if
        // present, otherwise an empty store is written.
        if(json == null) {
            File file1 = file.getParentFile();
            file1 = new File((new StringBuilder()).append(file1.getAbsoluteFile()).append("/shared_prefs").toString(), "prefs.xml");
            if(file1.exists())
                migrateFromSharedPrefs();
            else
                createEmptyStorage();
        }
        SettingsMigrator.upgradeSettings(json);
    }

    private void createEmptyStorage() {
        json = new JSONObject();
        saveToFile();
    }

    private void migrateFromSharedPrefs() {
        json = new JSONObject();
        // Only Boolean, Integer, Long, String and null values are copied; any other stored type is
        // skipped.
        Map map = KMSApplication.appContext.getSharedPreferences("prefs", 0).getAll();
        String s;
        Object obj;
        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            s = (String)iterator.next();
            obj = map.get(s);
            if(obj instanceof Boolean)
                putBoolean(s, (Boolean)obj);
            else
            if(obj instanceof Integer)
                putInt(s, (Integer)obj);
            else
            if(obj instanceof Long)
                putLong(s, (Long)obj);
            else
            if(obj instanceof String)
                putString(s, (String)obj);
            else if(obj == null)
                putString(s, (String)obj);
        }
        saveToFile();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, whose constructor may
     * read, import and write files.
     */
    public static synchronized SettingsStorage getInstance() {
        if(instance == null)
            instance = new SettingsStorage();
        return instance;
    }

    /**
     * JSONException covers both a missing key and a value that cannot be read as a boolean. In
     * either case the default replaces it in memory and is returned. getInt, getString and getLong
     * follow the same pattern.
     */
    public final Boolean getBoolean(String s, Boolean flag) {
        Boolean flag1 = null;
        try {
            synchronized(lock) {
                flag1 = flag;
               flag1 = Boolean.valueOf(json.getBoolean(s));
            }
        } catch (JSONException e) {
            putBoolean(s, flag);
            flag1 = flag;
        }
        return flag1;
    }

    public final Integer getInt(String s, Integer integer) {
        Integer integer1 = null;
        try {
            synchronized(lock) {
                integer1 = integer;
                integer1 = Integer.valueOf(json.getInt(s));
            }
        } catch (JSONException e) {
            putInt(s, integer);
            integer1 = integer;
        }
        return integer1;
    }

    public final String getString(String s, String s1) {
        String s2 = null;
        try {
            synchronized(lock) {
                s2 = s1;
                s2 = json.getString(s);
            }
        } catch (JSONException e) {
            putString(s, s1);
            s2 = s1;
        }
        return s2;
    }

    public final Long getLong(String s, Long long1) {
        Long long2 = null;
        try {
            synchronized(lock) {
                long2 = long1;
                long2 = Long.valueOf(json.getLong(s));
            }
        } catch (JSONException e) {
            putLong(s, long1);
            long2 = long1;
        }
        return long2;
    }

    public final void putBoolean(String s, Boolean flag) {
        try {
            synchronized(lock) {
                json.put(s, flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void putInt(String s, Integer integer) {
        try {
            synchronized(lock) {
                json.put(s, integer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void putString(String s, String s1) {
        try {
            synchronized(lock) {
                json.put(s, s1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void putLong(String s, Long long1) {
        try {
            synchronized(lock) {
                json.put(s, long1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dates are stored as epoch milliseconds. A missing or JSON-null key returns the default
     * without storing it. A value that cannot be read as a long is overwritten with the default,
     * which is then returned.
     */
    public final Date getDate(String s, Date date) {
        Date date1 = null, date2 = null;
        try {
            synchronized(lock) {
                date1 = date;
                date2 = date;
                if(!json.isNull(s))
                {
                    date1 = date;
                    date2 = date;
                    return new Date(json.getLong(s));
                }
            }
            return date;
        } catch (JSONException e) {
            Log.e("SettingsStorage log", (new StringBuilder()).append("Assume read for \"").append(s).append("\" failed, then write default setting ").append("Date = ").append(date).toString());
            putDate(s, date);
            return date1;
        } catch (Exception e) {
            putDate(s, date);
            return date2;
        }
    }

    public final void putDate(String s, Date date) {
        try {
            synchronized(lock) {
                json.put(s, date.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes go to newprefs.dat first, and prefs.dat is replaced only when that file exists and is
     * non-empty, so a failed write keeps the last good prefs.dat. An IOException returns before
     * the swap; a FileNotFoundException only logs and still reaches the check.
     */
    public final void saveToFile() {
        File file = KMSApplication.appContext.getDir("", 0);
        File file1 = new File(file, "newprefs.dat");
        File file2 = new File(file, "prefs.dat");
        try {
            synchronized(lock) {
                FileOutputStream fileoutputstream = new FileOutputStream(file1);
                fileoutputstream.write(json.toString().getBytes());
                fileoutputstream.flush();
                fileoutputstream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("SettingsStorage log", "error writing file");
            e.printStackTrace();
            return;
        }
        if(file1.exists() && file1.length() > 0L) {
            // prefs.dat is deleted before the rename; if the process stops between the two steps,
            // the constructor loads newprefs.dat instead.
            if(!file2.delete())
                Log.e("SettingsStorage log", "error deleting old settings file");
            if(!file1.renameTo(file2))
                Log.e("SettingsStorage log", "error renaming settings file");
        }
    }

    /**
     * Returns the path only; the file may not exist.
     */
    public static File getPrefsFile() {
        File file = KMSApplication.appContext.getDir("", 0);
        return new File(file, "prefs.dat");
    }
}
