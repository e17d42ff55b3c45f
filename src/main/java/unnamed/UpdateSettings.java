/*
 * Loads seven update-schedule entries whose defaults are computed once, when the class is loaded,
 * from the current time.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class UpdateSettings extends SettingsBase {
 private static int defaultDay = 0;
 private static long defaultTime = 0L;
 private static long lastTime = 0L;

 private static final PrefEntry settings[];

 static {
        // lastTime is the current time. defaultDay and defaultTime come from the current time plus
        // one hour, so late evening can move the default day forward. defaultTime is minutes after
        // midnight in milliseconds: at 14:30 the shifted time is 15:30, which gives 15*60+30 = 930
        // minutes, or 55800000 ms.
        GregorianCalendar date = new GregorianCalendar();
        defaultDay = date.get(Calendar.DAY_OF_WEEK);
        lastTime = date.getTimeInMillis();
        date.add(Calendar.HOUR_OF_DAY,1);
        defaultDay= date.get(Calendar.DAY_OF_WEEK);
        int hour= date.get(Calendar.HOUR_OF_DAY);
        int min = date.get(Calendar.MINUTE);
        defaultTime= hour*60+min;
        defaultTime*=60000;
        settings = (new PrefEntry[] {
                          new PrefEntry("upd_update_roaming", Boolean.valueOf(false)), new PrefEntry("upd_time", Long.valueOf(defaultTime)), new PrefEntry("upd_day", Integer.valueOf(defaultDay)), new PrefEntry("upd_freq",   Integer.valueOf(1)), new PrefEntry("upd_last_time",   Long.valueOf(lastTime)), new PrefEntry("upd_last_ak_ver_loaded", ""), new PrefEntry("upd_last_ak_ver_canceled", "")});
    }

    public UpdateSettings(){super(settings);load();}
}
