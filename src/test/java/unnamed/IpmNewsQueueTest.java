package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules the message sync rests on: IpmNewsQueue's licence filters and its schedule. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpmNewsQueueTest {
    private static final long DAY = 86400000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the queue posted, as the message manager saw it. */
    final List<String> shown = new ArrayList<>();
    final List<Long> removed = new ArrayList<>();

    @Test
    public void newsIsFilteredOnLicenceStatusTypeAndApplicationStatus() throws Exception {
        // A valid commercial licence (type 1), not expired.
        IpmNewsQueue q = queue(licence(false, 1, false, 0));
        q.updateReferences(new ContentReference[] {
                news("plain", ""),
                news("blocked-only", "<IncludeLicenseStatusList><LicenseStatus>Blocked</LicenseStatus></IncludeLicenseStatusList>"),
                news("not-valid", "<ExcludeLicenseStatusList><LicenseStatus>Valid</LicenseStatus></ExcludeLicenseStatusList>"),
                news("commercial", "<IncludeLicenseTypeList><LicenseType>Commercial</LicenseType></IncludeLicenseTypeList>"),
                news("trial-only", "<IncludeLicenseTypeList><LicenseType>Trial</LicenseType></IncludeLicenseTypeList>"),
                news("no-commercial", "<ExcludeLicenseTypeList><LicenseType>Commercial</LicenseType></ExcludeLicenseTypeList>"),
                news("expired-only", "<IncludeApplicationStatusList><ApplicationStatus>LicenseExpired</ApplicationStatus></IncludeApplicationStatusList>")});
        assertEquals(List.of("commercial", "plain"), sorted(shown));

        // A blocked trial (type 3) that has expired.
        shown.clear();
        q = queue(licence(true, 3, true, 0));
        q.updateReferences(new ContentReference[] {
                news("blocked-only", "<IncludeLicenseStatusList><LicenseStatus>Blocked</LicenseStatus></IncludeLicenseStatusList>"),
                news("expired-only", "<IncludeApplicationStatusList><ApplicationStatus>LicenseExpired</ApplicationStatus></IncludeApplicationStatusList>"),
                news("not-on-trial", "<ExcludeApplicationStatusList><ApplicationStatus>LicenseIsTrial</ApplicationStatus></ExcludeApplicationStatusList>")});
        assertEquals(List.of("blocked-only", "expired-only"), sorted(shown));
    }

    @Test
    public void newsIsQueuedByItsScheduleShownWhenDueAndDroppedWhenWithdrawn() throws Exception {
        long expiry = System.currentTimeMillis() + 20 * DAY;
        IpmNewsQueue q = queue(licence(false, 1, false, expiry));
        ContentReference later = news("later", "<DateTimeRangeList><DateTimeRange><From>" + Instant.now().plusSeconds(7200)
                + "</From><To>" + Instant.now().plusSeconds(7 * 86400) + "</To></DateTimeRange></DateTimeRangeList>");
        // 30 to 7 days before expiry: the window opened 10 days ago and ends in 13 days.
        ContentReference renew = news("renew", "<LicenseExpiration><DaysToExpiration><From>30</From><To>7</To></DaysToExpiration></LicenseExpiration>");
        q.updateReferences(new ContentReference[] {later, renew});

        assertTrue(shown.isEmpty());
        SortedMap<Date, ?> events = q.pendingStates;
        assertEquals(4, events.size());
        assertEquals(expiry - 30 * DAY, events.firstKey().getTime());
        assertTrue(events.containsKey(new Date(expiry - 7 * DAY)));
        // The first event is past, so it is asked for a minute from now.
        assertTrue(Math.abs(q.getNextNewsDate().getTime() - System.currentTimeMillis() - 60000) < 5000);

        q.processFirstPending();
        assertEquals(List.of("renew"), shown);
        q.processFirstPending();
        assertEquals(List.of("renew", "later"), shown);
        assertEquals(2, events.size());

        // The server withdraws "later": its message, files and events go; "renew" stays.
        q.updateReferences(new ContentReference[] {new ContentReference("renew", "http://127.0.0.1/renew.zip")});
        assertEquals(List.of(2L), removed);
        assertTrue(!new File(later.getContentPath()).exists());
        assertEquals(1, events.size());
        assertEquals(expiry - 7 * DAY, events.firstKey().getTime());
    }

    @Test
    public void twoNewsDueAtTheSameTimeAreBothShownAndHidden() throws Exception {
        IpmNewsQueue q = queue(licence(false, 1, false, 0));
        String window = "<DateTimeRangeList><DateTimeRange><From>" + Instant.now().plusSeconds(7200)
                + "</From><To>" + Instant.now().plusSeconds(7 * 86400) + "</To></DateTimeRange></DateTimeRangeList>";
        q.updateReferences(new ContentReference[] {news("first", window), news("second", window)});

        assertEquals(4, q.pendingStates.size());
        q.processFirstPending();
        q.processFirstPending();
        assertEquals(List.of("first", "second"), sorted(shown));
        q.processFirstPending();
        q.processFirstPending();
        assertEquals(2, removed.size());
    }

    private ContentReference news(String id, String schedule) throws Exception {
        File dir = tmp.newFolder(id + System.nanoTime());
        Files.writeString(new File(dir, "page.html").toPath(), "<html><body>" + id + "</body></html>");
        File meta = new File(dir, "meta.xml");
        Files.writeString(meta.toPath(), "<IpmContentCustomization><News><Id>" + id + "</Id><ContentUri>ipm/page.html</ContentUri>"
                + "<Severity>Warning</Severity><Title>" + id + "</Title><Announcement>a</Announcement><Schedule>" + schedule
                + "</Schedule><PublicationDate>2026-01-01T00:00:00Z</PublicationDate></News></IpmContentCustomization>");
        ContentReference r = new ContentReference(id, "http://127.0.0.1/" + id + ".zip");
        r.setContentPath(dir.getAbsolutePath());
        r.setNews(IpmContentCustomizationReader.readCustomization(meta).getNews());
        return r;
    }

    private IpmNewsQueue queue(LicenseStatus status) {
        IpmMessageManager messages = new IpmMessageManager() {
            public long addMessage(IpmMessageSeverityEnum s, String title, String text, String content, MessageContentEnum type, boolean forced) {
                shown.add(title);
                return shown.size();
            }

            public void removeMessage(long id) {
                removed.add(id);
            }

            public void addListener(TimestampListener listener) {
            }

            public void dismissMessage(long id) {
            }

            public void cancelMessage(long id) {
            }
        };
        ContentIndex store = fake(ContentIndex.class, Map.of());
        LicenseEventSource source = fake(LicenseEventSource.class, Map.of("getLicenseStatus", status));
        return new IpmNewsQueue(fake(ProgressListener.class, Map.of()), 15, messages, store, source, fake(StatusCallback.class, Map.of()));
    }

    private static LicenseStatus licence(boolean blocked, int type, boolean expired, long expiry) {
        LicenseData entitlement = fake(LicenseData.class, Map.of("isBlocked", blocked));
        return fake(LicenseStatus.class, Map.of("getEntitlement", entitlement, "getLicenseType", type, "isExpired", expired,
                "getStartTime", expiry, "getExpirationTime", expiry - 365 * DAY));
    }

    /** An interface whose methods answer from the map (by name), else false / 0 / null. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (answers.containsKey(m.getName())) return answers.get(m.getName());
            Class<?> r = m.getReturnType();
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }

    private static List<String> sorted(Collection<String> c) {
        List<String> l = new ArrayList<>(c);
        l.sort(null);
        return l;
    }
}
