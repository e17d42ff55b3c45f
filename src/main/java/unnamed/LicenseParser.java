/*
 * Parses an activation ticket and licence terms from two JSON objects into an ActivationTicket and
 * a LicenseTerms tree, built in that order. The package-level opt helpers wrap org.json getters,
 * so a missing or mistyped key prints a stack trace and yields 0 or null instead of throwing.
 * parseDate turns timestamps into epoch milliseconds, and child nodes reach optDateArray through
 * their owner fields.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class LicenseParser {
    private ActivationTicket activationTicket = null;
    private LicenseTerms licenseTerms = null;
    public int status = 0;

    /**
     * A missing or non-integer value gives 0, which callers cannot tell apart from a real 0.
     */
    static int optInt(JSONObject json, String name) {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null stands for a missing or non-string key.
     */
    static String optString(JSONObject json, String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static JSONObject optJSONObject(JSONObject json, String name) {
        try {
            return json.getJSONObject(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All or nothing: one unreadable element, or a missing key, gives null; an empty JSON array
     * gives a zero-length array.
     */
    static int[] optIntArray(JSONObject json, String name) {
        try {
            JSONArray array = json.getJSONArray(name);
            int arrayLength = array.length();
            int[] result = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                result[i] = array.getInt(i);
            }
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same all-or-nothing rule as optIntArray, for strings.
     */
    static String[] optStringArray(JSONObject json, String name) {
        try {
            JSONArray array = json.getJSONArray(name);
            int arrayLength = array.length();
            String[] result = new String[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                result[i] = array.getString(i);
            }
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each string goes through parseDate, so an entry in another format becomes 0 without dropping
     * the array.
     */
    final long[] optDateArray(JSONObject json, String name) {
        String[] arrayOfStrings = optStringArray(json, name);
        if (arrayOfStrings == null) return null;
        int arrayOfStringsLen = arrayOfStrings.length;
        long[] arrayOfDates = new long[arrayOfStringsLen];
        for (int i = 0; i < arrayOfStringsLen; i++) {
            arrayOfDates[i] = parseDate(arrayOfStrings[i]);
        }
        return arrayOfDates;
    }

    /**
     * ActivationTicket is built before LicenseTerms, and both receive this parser.
     */
    public LicenseParser(JSONObject activationTicket, JSONObject licenseTerms) {
        this.activationTicket = new ActivationTicket(this, activationTicket);
        this.licenseTerms = new LicenseTerms(this, licenseTerms);
    }

    public final ActivationTicket getActivationTicket() {
        return activationTicket;
    }

    public final LicenseTerms getLicenseTerms() {
        return licenseTerms;
    }

    /**
     * Accepts only 'yyyy-MM-ddTHH:mm:ss.<digits>Z' read as UTC, and anything else returns 0.
     * '2012-03-04T05:06:07.089Z' gives year 2012, month index 2, day 4, 05:06:07 and 89 ms. The
     * fraction is a plain integer, so '.5' means 5 ms, not 500.
     */
    static long parseDate(String date) {

        Pattern pattern = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})\\.(\\d+)Z$");
        Matcher matcher = pattern.matcher(date);
        Vector matches = new Vector();

        // The pattern is anchored at both ends, so find succeeds at most once and the list holds
        // seven groups or none.
        while (matcher.find()) {
            matches.add(matcher.group(1));
            matches.add(matcher.group(2));
            matches.add(matcher.group(3));
            matches.add(matcher.group(4));
            matches.add(matcher.group(5));
            matches.add(matcher.group(6));
            matches.add(matcher.group(7));
        }

        if (matches.size() < 7) {
            return 0;
        }

        String year = (String) matches.get(0);
        String month = (String) matches.get(1);
        String day = (String) matches.get(2);
        String hour = (String) matches.get(3);
        String minute = (String) matches.get(4);
        String second = (String) matches.get(5);
        String millisecond = (String) matches.get(6);

        // GregorianCalendar is lenient by default, so a value out of range such as 1234 ms rolls
        // into the next second instead of failing.
        GregorianCalendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        calendar.set(Calendar.YEAR, Integer.valueOf(year).intValue());
        // Calendar months count from 0, hence the minus one.
        calendar.set(Calendar.MONTH, Integer.valueOf(month).intValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day).intValue());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour).intValue());
        calendar.set(Calendar.MINUTE, Integer.valueOf(minute).intValue());
        calendar.set(Calendar.SECOND, Integer.valueOf(second).intValue());
        calendar.set(Calendar.MILLISECOND, Integer.valueOf(millisecond).intValue());

        return calendar.getTimeInMillis();
    }
}
