package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.ipm.alarmscheduler.BbyMessageEvent;
import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.KMSApplication;

import android.content.Context;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The renewal reminder days of IpmScheduler, fed a licence directly (the stand-ins give none): a
 * licence whose terms carry reminder scheme 1 gets, 30, 15, 7, 3, 2, 1 and 0 days before its
 * expiry, a reminder whose window holds the present day.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpmSchedulerTest {
    private static final long DAY = 86400000L;
    private static final long HOUR = 3600000L;

    final List<String> posted = new ArrayList<>();
    long lastId;

    @Test
    public void reminderDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IpmScheduler scheduler = scheduler(context);
        for (int days : new int[] {30, 15, 7, 3, 2, 1, 0}) {
            long now = System.currentTimeMillis();
            long expiry = now + days * DAY + HOUR;
            posted.clear();
            scheduler.updateSource(licence(2, expiry, "SKU-" + days));
            assertEquals("day " + days, List.of("Renew now|SeverityMedium"), posted);
            assertTrue("day " + days, new IpmRecordDao(context).hasActiveRecord(0, now, "SKU-" + days));
            // The next check comes when the reminder's day ends.
            assertEquals("day " + days, expiry - days * DAY, scheduler.getLastTime());
        }

        posted.clear();
        scheduler.updateSource(licence(1, System.currentTimeMillis() + 7 * DAY + HOUR, "SKU-commercial"));
        assertTrue(posted.isEmpty());
    }

    /** The reminder job as the app joins it: its scheduler, reminder pages and message store. */
    @Test
    public void reminderJob() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        KMSApplication app = (KMSApplication) s.app;
        // The reminder check on the clock, with the device's licence state: no licence, no reminder.
        new BbyMessageEvent(System.currentTimeMillis()).onStartEvent();
        assertNull(new MessageDatabase(app).getAllMessages());

        // Behind the licence check: a licence 7 days from expiry.
        long expiry = System.currentTimeMillis() + 7 * DAY + HOUR;
        app.getCoreManager().updateSource(licence(2, expiry, "SKU-7"));
        List<?> messages = new MessageDatabase(app).getAllMessages();
        assertEquals(1, messages.size());
        IpmMessage reminder = (IpmMessage) messages.get(0);
        assertEquals("Renew now", reminder.title);
        assertEquals(IpmMessageSeverityEnum.SeverityMedium, reminder.severity);
        assertTrue(reminder.content, reminder.content.contains("Your licence ends soon"));
        assertTrue(reminder.content, reminder.content.contains(new LicenseFieldProvider().getValue("LicenseExpirationDate")));
        // The next check is due when the reminder's day ends.
        assertEquals(expiry - 7 * DAY, app.getCoreManager().getLastTime());
    }

    private IpmScheduler scheduler(Context context) {
        IpmMessageManager messages = new IpmMessageManager() {
            public long addMessage(IpmMessageSeverityEnum s, String title, String text, String content, MessageContentEnum type, boolean forced) {
                posted.add(title + "|" + s);
                return ++lastId;
            }

            public void removeMessage(long id) {
            }

            public void addListener(TimestampListener listener) {
            }

            public void dismissMessage(long id) {
            }

            public void cancelMessage(long id) {
            }
        };
        ContentInfoFactory reminders = (sku, force, announcement, title) -> IpmNewsQueueTest.fake(ContentInfo.class,
                Map.of("getLabel", title, "getText", announcement, "getUrl", "<html>" + sku + "</html>"));
        return new IpmScheduler(IpmNewsQueueTest.fake(LicenseEventSource.class, Map.of()),
                IpmNewsQueueTest.fake(ProgressListener.class, Map.of()), messages, reminders, context, 16);
    }

    /** A licence of this type expiring then, whose terms carry reminder scheme 1 for this SKU. */
    static LicenseData licence(int type, long expiry, String sku) throws Exception {
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
        String now = iso.format(Instant.now());
        JSONObject terms = new JSONObject()
                .put("LicenseUsageStartTime", now)
                .put("LicenseExpirationTime", iso.format(Instant.ofEpochMilli(expiry)))
                .put("LicenseParameters", new JSONObject()
                        .put("SubscriptionInfo", new JSONObject().put("EndDate", iso.format(Instant.ofEpochMilli(expiry))))
                        .put("LicenseAdditionalInfo", new JSONObject()
                                .put("Scheme", 1)
                                .put("Integers", new org.json.JSONArray(List.of(1, 0, 0)))
                                .put("Strings", new org.json.JSONArray(List.of("", "", "Renew now", "Your licence ends soon", sku, "1")))
                                .put("Dates", new org.json.JSONArray(List.of(iso.format(Instant.now().minusSeconds(86400)),
                                        iso.format(Instant.now().plusSeconds(60 * 86400)))))));
        LicenseParser details = new LicenseParser(new JSONObject(), terms);
        LicenseStatusSource key = IpmNewsQueueTest.fake(LicenseStatusSource.class,
                Map.of("getLicenseType", type, "getValidUntil", expiry, "getLicenseDetails", details));
        return IpmNewsQueueTest.fake(LicenseData.class, Map.of("getKeyInfo", key));
    }
}
