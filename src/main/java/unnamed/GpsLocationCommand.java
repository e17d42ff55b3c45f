/*
 * Handles the remote get-location command. performTask allows one search at a time through the
 * static sInFlight flag, locks the device, bumps the stored fix count and starts a GpsFindThread
 * with two fresh LocationFilter objects. GPS fixes go to fastFilter and network fixes to
 * slowFilter. Fixes come back through onLocation, which reports at most one location per search,
 * as text replies or a LocationReport, and sets the located flag that the thread's loop checks.
 * retryFix, reached through the static instance, starts another pass on the running thread with
 * new filters, and the thread clears the flags and fix count when it ends.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.dorrarex.kts.R;
import com.dorrarex.kts.antitheft.WrongSynchDataException;
import com.dorrarex.kts.antitheft.remoting.IRemoteCommandFactory;
import com.evvania.kmsshared.KMSApplication;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GpsLocationCommand extends ActionSyncTask {
    
    /**
     * Shared by all instances. It is true from performTask until GpsFindThread finishes, and it
     * keeps isIdle false in the meantime.
     */
    private static AtomicBoolean sInFlight = new AtomicBoolean();
    /**
     * The command that started the latest search, or null until one has run.
     */
    private static GpsLocationCommand sInstance = null;
    private boolean located = false;
    /**
     * Passed to GpsFindThread as its syncLock. It guards located and the filter fields.
     */
    private Object lock = new Object();
    private int fixCount = 0;
    private long lastFixTime = 0;
    private LocationFilter fastFilter = null;
    private LocationFilter slowFilter = null;
    private GpsFindThread gpsThread = null;
    
    public boolean isLocationAvailable() {
        boolean rc = false;
        if (this.isLocated()) {
            rc = true;
        } else {
            synchronized (this.lock) {
                if (this.fastFilter != null && this.slowFilter != null) {
                    // When not yet located, this reports the best fix held by either filter. If
                    // only one filter has a fix, that one is used. If both do, the smaller
                    // accuracy radius wins and a tie goes to slowFilter; for example, 25 m fast
                    // against 40 m slow picks fast. If neither has a fix, onLocation gets null and
                    // returns false.
                    boolean useFastResult = true;
                    if (this.fastFilter.getBestLocation() == null || this.slowFilter.getBestLocation() == null) {
                        if (this.fastFilter.getBestLocation() != null) {
                            useFastResult = true;
                        } else if (this.slowFilter.getBestLocation() != null) {
                            useFastResult = false;
                        }
                    } else if (this.fastFilter.getBestLocation().getAccuracy() < this.slowFilter.getBestLocation().getAccuracy()) {
                        useFastResult = true;
                    } else {
                        useFastResult = false;
                    }
                    if (useFastResult) {
                        rc = this.onLocation(this.fastFilter.getBestLocation());
                    } else {
                        rc = this.onLocation(this.slowFilter.getBestLocation());
                    }
                }
            }
        }
        return rc;
    }
    
    private void markLocated() {
        synchronized (this.lock) {
            this.located = true;
        }
    }
    
    public void clearLocated() {
        synchronized (this.lock) {
            this.located = false;
        }
    }
    
    private void createFilters(boolean fastFilter) {
        synchronized (this.lock) {
            // Both filters get the same mode flag, which picks maxCount when true and minCount
            // when false. The GPS filter needs 3000 ms between stored fixes, a limit of 5 or 3 and
            // 60 m accuracy. The network filter needs 1000 ms, a limit of 3 or 2 and 80 m. Both
            // ignore fixes that are not newer than lastFixTime by more than their interval.
            this.fastFilter = new LocationFilter(fastFilter, 3000, 5, 3, 60, this.lastFixTime);
            this.slowFilter = new LocationFilter(fastFilter, 1000, 3, 2, 80, this.lastFixTime);
        }
    }

    public boolean isLocated() {
        synchronized (this.lock) {
            return this.located;
        }
    }
    
    public synchronized boolean onLocation(Location location) {
        boolean ret = false;
        // Only the first usable fix is reported, and a latitude or longitude of exactly 0.0 is
        // ignored. Once located, any non-null fix returns true, so callers treat the search as
        // done.
        if ((location != null) && !this.isLocated()) {
            if (location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                this.reportLocation(location);
                // The command is marked only after reporting. The returned flag is then true.
                this.markLocated();
                return this.isLocated();
            }
        } else {
            if (location != null && this.isLocated()) {
                ret = true;
            }
        }
        return ret;
    }
    
    private void reportLocation(Location location) {
        final ResultCallback callback = this.getCallback();
        final Context appContext = KMSApplication.appContext;
        try {
            // Text callbacks get up to two replies. Others get a single LocationReport with code 0
            // and the primary value as nonce.
            if (callback instanceof TextReplyTask) {
                final AntiTheftSettings2 data = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
                final String emailAddress = data.getCommonEmailAddress();
                // With a common email address set, an extra reply goes to the service phone number
                // from resources, in the form SMS-Find:latitude,longitude;email;region with six
                // decimals, e.g. 55.75 becomes 55.750000. The English locale keeps a dot as the
                // decimal separator.
                if (!StringUtils.isBlank(emailAddress)) {
                    String r2 = appContext.getString(R.string.str_kms_region);
                    String smsLatitudeLongitude = null;
                    // A blank region resource falls back to the device's default country code.
                    if (StringUtils.isBlank(r2)) {
                        r2 = Locale.getDefault().getCountry();
                    }
                    smsLatitudeLongitude = String.format(Locale.ENGLISH, "SMS-Find:%.6f,%.6f;%s;%s", location.getLatitude(), location.getLongitude(), emailAddress, r2);
                    callback.onResult(new TextReply(this.getCommandName(), appContext.getString(R.string.str_email_service_phone), smsLatitudeLongitude, false));
                }
                String locationFoundTextToUser = appContext.getString(R.string.str_sms_find_user_sms);
                // The user text is a format string with two floating-point placeholders, filled
                // with latitude and longitude. An empty resource falls back to the built-in
                // English one.
                if (locationFoundTextToUser == null || locationFoundTextToUser.length() == 0) {
                    locationFoundTextToUser = "Phone coordinates: latitude - %.6f, longitude - %.6f";
                }
                final String locationToUser = String.format(Locale.ENGLISH, locationFoundTextToUser, location.getLatitude(), location.getLongitude());
                callback.onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), locationToUser));
            } else {
                final DefaultStringTriple values = (DefaultStringTriple)this.getValues();
                final LocationReport report = new LocationReport(0, values.getPrimaryValue(), location);
                callback.onResult(report);
            }
        } catch (WrongSynchDataException e) {
            Log.e("KMS", "Critical problem. The program doesn't have Synchronization Id set");
            e.printStackTrace();
        }
    }
    
    public static GpsLocationCommand getInstance() {
        return GpsLocationCommand.sInstance;
    }
    
    public int getFixCount() {
        return this.fixCount;
    }
    
    /**
     * Clears the stored count at setting 11 as well as the field, so the next search starts with
     * the filter mode flag false.
     */
    public synchronized void resetFixCount() {
        final AntiTheftSettings2 data = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        data.setValue(11, Integer.valueOf(0));
        data.save();
        this.fixCount = 0;
    }
    
    private synchronized boolean incrementFixCount() {
        final AntiTheftSettings2 data = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        // Reloads the count from setting 11, and any earlier attempt that was not reset turns the
        // filter mode flag on. Example: stored 0 gives false and saves 1; stored 1 gives true and
        // saves 2. At Integer.MAX_VALUE the count goes back to 1 instead of overflowing.
        final boolean fastFilter = (this.fixCount = (int)data.getValue(11)) > 0;
        if (this.fixCount < Integer.MAX_VALUE) {
            ++this.fixCount;
        }
        else {
            this.fixCount = 1;
        }
        data.setValue(11, Integer.valueOf(this.fixCount));
        data.save();
        return fastFilter;
    }
    
    public static void clearInFlight() {
        GpsLocationCommand.sInFlight.getAndSet(false);
    }
    
    public void retryFix() {
        // Does nothing unless a search thread is running. Otherwise it repeats performTask's
        // filter setup on that thread and wakes it for another pass.
        if (this.gpsThread != null) {
        	if (this.gpsThread.isAlive()) {
		        final boolean fastFilter = this.incrementFixCount();
		        this.lastFixTime = new GregorianCalendar().getTimeInMillis();
		        this.createFilters(fastFilter);
		        this.gpsThread.setFilters(this.fastFilter, this.slowFilter);
		        this.gpsThread.setFastMode(fastFilter);
		        this.gpsThread.wakeUp();
        	}
        }
    }
    
    @Override
    protected final void performTask() throws WrongSynchDataException {
        final AntiTheftSettings2 data = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
        // Setting 20 gates the command. When it is false, code 4 is sent.
        if ((boolean)data.getValue(20)) {
            // Only one search runs at a time, and a second request while one is in flight is
            // answered with code 7.
            if (!GpsLocationCommand.sInFlight.compareAndSet(false, true)) {
                this.sendCommand(7);
                return;
            }
            // The device is locked before searching. Text callbacks are told whether that worked;
            // other callbacks get nothing at this point.
            final boolean result = DeviceAdminLocker.lockAndMark();
            if (this.getCallback() instanceof TextReplyTask) {
                if (result) {
                    this.sendFoundSms();
                }
                else {
                    this.sendBlockedSms();
                }
            }
            // Waits for the thread of an earlier search to end before replacing it.
            if (this.gpsThread != null && this.gpsThread.isAlive()) {
                try {
                    this.gpsThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.gpsThread = null;
            }
            // Published before the thread starts, so retryFix can reach this command.
            GpsLocationCommand.sInstance = this;
            final boolean fastFilter = this.incrementFixCount();
            this.lastFixTime = new GregorianCalendar().getTimeInMillis();
            this.createFilters(fastFilter);
            // The timeout is used only for text callbacks.
            this.gpsThread = new GpsFindThread(this, this.lock, this.getCallback() instanceof TextReplyTask);
            this.gpsThread.setFilters(this.fastFilter, this.slowFilter);
            this.gpsThread.setFastMode(fastFilter);
            this.gpsThread.setPriority(3);
            this.gpsThread.start();
        }
        else {
            this.sendCommand(4);
        }
    }
    
    @Override
    public String getCommandName() {
        return IRemoteCommandFactory.ActionName.GetDeviceLocation.toString();
    }
    
    @Override
    public boolean isIdle() {
        // Stays busy while any search is in flight, whichever instance started it.
        return super.isIdle() && !GpsLocationCommand.sInFlight.get();
    }
    
    @Override
    protected void sendCommand(int errorCode) throws WrongSynchDataException {
        if (this.getCallback() instanceof TextReplyTask) {
            // Code 8 comes from GpsFindThread when no fix was found. Any other code gives a reply
            // whose fields are all null.
            if (errorCode == 8) {
                final Context c = KMSApplication.appContext;
                final String noCoordsText = c.getString(R.string.str_sms_find_no_coords);
                this.getCallback().onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), noCoordsText, false));
            }
            else {
                this.getCallback().onResult(new TextReply(null, null, null));
            }
        }
        else {
            super.sendCommand(errorCode);
        }
    }
    
    private void sendFoundSms() throws WrongSynchDataException {
        final Context context = KMSApplication.appContext;
        // Sends the same text as the block command's success reply.
        final String text = context.getString(R.string.str_sms_block_sms_text);
        this.getCallback().onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), text));
    }
    
    private void sendBlockedSms() throws WrongSynchDataException {
        final Context context = KMSApplication.appContext;
        final String text = context.getString(R.string.str_sms_block_unsuccess_sms_text);
        this.getCallback().onResult(new TextReply(this.getCommandName(), this.getValues().getTertiaryValue(), text));
    }

}
