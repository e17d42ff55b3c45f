package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * Schedules license-expiry reminder messages, keeps a record of each one in IpmRecordDao, and
 * reports the end of the current reminder window through getLastTime and the schedule listener.
 */
public final class IpmScheduler implements TimestampListener, LicenseObserver {
    /**
     * Days before the license expiration on which a reminder is shown.
     */
    private static int []reminderDays = {
            30, 15, 7, 3, 2, 1, 0
    };

    /**
     *  Reminder windows as pairs of days before expiration:
     *  since date, to date.
     */
    private static int [][]shortWindows = new int[][] {
            {21, 16}, {14, 8}, {6, 4}
    };

    /**
     * Reminder windows as pairs of days before expiration:
     * since date, to date.
     */
    private static int [][]longWindows = new int[][] {
            {29, 16}, {14, 8}, {6, 4}
    };

    /**
     * Configuration.
     */
    private IpmMessageConfig config;
    /**
     * Null until the license source reports a license; refresh does nothing while this or config
     * is null.
     */
    private LicenseData profile;
    private final LicenseEventSource profileProvider;

    private final ProgressListener schedule;
    private final IpmMessageManager messageManager;
    private final ContentInfoFactory contentProvider;
    private final Context context;
    /**
     * Always 16, whatever value is passed to the constructor.
     */
    private final int limit;

    /**
     *  Latest-returned timestamp.
     */
    private long lastTime;

    /**
     * Initialization.
     */
    public IpmScheduler(LicenseEventSource profileProvider,
                        ProgressListener schedule,
                        IpmMessageManager messageManager,
                        ContentInfoFactory contentProvider,
                        Context context,
                        int limit) {
        this.profileProvider = profileProvider;
        // Seeds the profile from any license status already known, so start can act before the
        // first callback arrives.
        final LicenseStatus status = this.profileProvider.getLicenseStatus();
        if (status != null) {
            this.profile = status.getEntitlement();
        }

        this.schedule = schedule;
        this.messageManager = messageManager;
        this.contentProvider = contentProvider;
        this.context = context;

        this.limit = 16;
        // Registers last, once every field the callbacks read has been assigned.
        this.profileProvider.addObserver(this);
    }

    /**
     * Stale records are removed first, so the range checks that follow never match a message whose
     * window has already ended.
     */
    private void refresh() {
        /**
         * Should remove all stale records for the beginning.
         */
        removeStale();

        if (profile != null && config != null) {
            checkSchedule();
        }
    }

    /**
     * Stores the last timestamp and notifies the schedule.
     */
    public final void updateTimestamp(long value) {
        lastTime = value;
        // The same limit value is passed to both callbacks, in this order.
        schedule.onFailure(limit);
        schedule.onProgress(limit);
    }

    private boolean hasRecordInRange(int type, long since, long until, String sku) {
        return new IpmRecordDao(context).hasRecordInRange(type, since, until, sku);
    }

    /**
     * True when a type-0 record for the configured SKU has a window that contains the given time,
     * ends included.
     */
    private boolean hasRecordOfType(int type, long time) {
        return new IpmRecordDao(context).hasActiveRecord(type, time, config.sku);
    }

    private void checkSchedule() {
        // Only config type 1 schedules anything; for any other type no messages are created or
        // removed.
        if (config.type == 1) {

            /*Check current date against the configured period.*/
            GregorianCalendar now = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
            long nowTime = now.getTimeInMillis();

            // License type 2 qualifies only while the current GMT time is inside the configured
            // period, both ends inclusive.
            if (profile.getKeyInfo().getLicenseType() == 2 &&
                    nowTime >= config.startDate && nowTime <= config.stopDate) {
                GregorianCalendar futureDatePlusFiveDays = (GregorianCalendar) now.clone();
                // The variable name says five days, but the offset is 38 days; computeRange uses
                // the same 38.
                futureDatePlusFiveDays.add(Calendar.DAY_OF_YEAR, 38);

                /* More than 38 days left until expiration. */
                if (futureDatePlusFiveDays.getTimeInMillis() < profile.getKeyInfo().getValidUntil()) {
                    showPending(now);
                } else {
                    scheduleFallback(now);
                }
            }
        }
    }

    /**
     * Far from expiry, posts a low-severity forced message for the current five-day slot, unless a
     * record for that exact slot already exists.
     */
    private void showPending(Calendar now) {
        final Pair<Long, Long> pair = computeRange(now, profile.getKeyInfo().getValidUntil());
        if (!hasRecordInRange(0, pair.first, pair.second, config.sku)) {
            createMessage(pair.first, pair.second, IpmMessageSeverityEnum.SeverityLow, true);
        }

        removeExpired(now);
        /*Set last timestamp for the future usage.*/
        updateTimestamp(pair.second);
    }

    /**
     * Removes only active type-0 messages whose SKU differs from the configured one, so switching
     * SKU drops the old reminders.
     */
    private void removeExpired(Calendar now) {
        final IpmRecordDao dao = new IpmRecordDao(context);
        final List<MessageRecord> records = dao.getActiveRecords(0, now.getTimeInMillis());

        /*Remove active messages that belong to another SKU.*/
        if (records != null) {
            for (MessageRecord r : records) {
                // A record with a null SKU would throw here.
                if (!r.sku.equals(config.sku)) {
                    messageManager.removeMessage(r.messageId);
                    dao.deleteRecord(r.messageId);
                }
            }
        }
    }

    /**
     * Near expiry, a fixed reminder day takes precedence over the reminder windows.
     */
    private void scheduleFallback(Calendar now) {
        GregorianCalendar remains = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        long diff = profile.getKeyInfo().getValidUntil() - now.getTimeInMillis();
        // DAY_OF_YEAR of an absolute offset from the epoch counts from 1, so one less is the whole
        // days left. For example, a difference of 2.5 days gives 2: the reminder for day 2, whose
        // message runs in the day before expiry minus 2 days, which holds now.
        remains.setTimeInMillis(Math.abs(diff));
        final float sign = Math.signum(diff);

        /* Days until expiration, negative once it has passed. */
        final int days = (int) ((remains.get(Calendar.DAY_OF_YEAR) - 1) * sign);
        // Matching is exact, so a run on any day not in reminderDays goes on to the window search.
        for (int interval : reminderDays) {
            if (interval == days) {
                Calendar since = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
                since.setTimeInMillis(profile.getKeyInfo().getValidUntil());
                since.add(Calendar.DAY_OF_YEAR, -interval);
                long stop = since.getTimeInMillis();

                /* The message starts one day before the reminder day. */
                if (!hasRecordOfType(0, now.getTimeInMillis())) {
                    since.add(Calendar.DAY_OF_YEAR, -1);
                    createMessage(since.getTimeInMillis(), stop, IpmMessageSeverityEnum.SeverityMedium, false);
                }
                /*Set last timestamp for the future usage.*/
                updateTimestamp(stop);
                return;
            }
        }

        /* Otherwise look for a reminder window that contains the current date. */
        GregorianCalendar start = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        GregorianCalendar stop = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        // Uses longWindows only; shortWindows is never read. A window is half-open: it includes
        // start and excludes stop.
        for (int []timestamps : longWindows) {
            start.setTimeInMillis(profile.getKeyInfo().getValidUntil());
            stop.setTimeInMillis(profile.getKeyInfo().getValidUntil());

            start.add(Calendar.DAY_OF_YEAR, -timestamps[0]);
            stop.add(Calendar.DAY_OF_YEAR, -timestamps[1]);

            if (now.before(start) || !now.before(stop)) {
                continue;
            }

            if (!hasRecordInRange(0, start.getTimeInMillis(), stop.getTimeInMillis(), config.sku)) {
                createMessage(start.getTimeInMillis(), stop.getTimeInMillis(), IpmMessageSeverityEnum.SeverityMedium, false);
            }

            removeExpired(now);
            updateTimestamp(stop.getTimeInMillis());
            break;
        }

        // Runs at most once; when expiry is still ahead, the timestamp becomes 30 days before the
        // current time. This overwrites any stop value set inside the loop above.
        while (now.getTimeInMillis() < profile.getKeyInfo().getValidUntil()) {
            GregorianCalendar future = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
            future.add(Calendar.DAY_OF_YEAR, -reminderDays[0]);
            updateTimestamp(future.getTimeInMillis());
            break;
        }
    }

    /**
     * Five-day range containing now, stepped back from 38 days before the given time.
     */
    private static Pair<Long, Long> computeRange(Calendar now, long time) {
        final GregorianCalendar start = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        start.setTimeInMillis(time);
        start.add(Calendar.DAY_OF_YEAR, -38);

        while (true) {
            // The loop stops at the first start not after now, so now lies in [start, start+5
            // days].
            if (!start.after(now))
                break;

            start.add(Calendar.DAY_OF_YEAR, -5);
        }

        final long startTime = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_YEAR, 5);
        final long stopTime = start.getTimeInMillis();

        return new Pair<>(startTime, stopTime);
    }

    /**
     * The message is posted only when the link, label and text are all non-empty; only then is a
     * record with type 0 stored.
     */
    private void createMessage(long since, long until, IpmMessageSeverityEnum severity, boolean force) {
        final ContentInfo info = contentProvider.createInfo(config.sku, force, config.announcement, config.title);
        final String link = info.getUrl();
        final String small = info.getLabel();
        final String text = info.getText();

        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(small) && !TextUtils.isEmpty(text)) {
            long messageId = messageManager.addMessage(severity, small, text, link, IpmMessageManager.MessageContentEnum.ContentString, true);
            new IpmRecordDao(context).insertRecord(messageId, 0, since, until, config.sku);
        }
    }

    /**
     *  Marks the message as seen and removes it.
     */

    @Override
    public final void onTimestamp(long value) {
        // The value is treated as a message id both in the record table and by the manager.
        new IpmRecordDao(context).markSeen(value);
        messageManager.removeMessage(value);
    }
    /**
     *  Entry point.
     */

    public final void start()
    {
        refresh();
    }

    private void removeStale() {
        /* Remove all stale messages. */
        GregorianCalendar now = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
        IpmRecordDao dao = new IpmRecordDao(context);
        final List<Long> records = dao.getExpiredIds(now.getTimeInMillis());

        if (records != null) {
            for (long l : records) {
                messageManager.removeMessage(l);
                dao.deleteRecord(l);
            }
        }
    }

    public final long getLastTime() {
        return lastTime;
    }

    @Override
    public final void onLicenseChanged(LicenseData profile) {
        if (profile != null) {
            this.profile = profile;
            // config can be null when the license terms do not qualify, and then refresh only
            // removes stale records.
            this.config = IpmConfigFactory.createConfig(profile.getKeyInfo().getLicenseDetails());
            refresh();
        }
    }

    /**
     * Unlike onLicenseChanged, there is no null check; a null profile throws here.
     */
    public final void updateSource(LicenseData profile) {
        this.profile = profile;
        this.config = IpmConfigFactory.createConfig(profile.getKeyInfo().getLicenseDetails());
        refresh();
    }
}
