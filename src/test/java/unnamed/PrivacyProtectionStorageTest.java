package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.dorrarex.kts.start.HostProviders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules privacy protection rests on: last-ten-digit matching and the backups it hides into and restores from. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyProtectionStorageTest {
    Context c;
    PrivacyProtectionStorage storage;

    @Before
    public void device() {
        HostProviders.register();
        c = RuntimeEnvironment.getApplication();
        storage = new PrivacyProtectionStorage(c);
    }

    static Set<Object> set(Object... o) {
        return new HashSet<>(Arrays.asList(o));
    }

    List<String> rows(String uri, String columns, String where) {
        List<String> out = new ArrayList<>();
        try (Cursor cur = c.getContentResolver().query(Uri.parse(uri), columns.split(","), where, null, uri.contains("contacts") ? null : "date")) {
            while (cur.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < cur.getColumnCount(); i++) sb.append(i == 0 ? "" : "/").append(cur.getString(i));
                out.add(sb.toString());
            }
        }
        return out;
    }

    void sms(String address, String body, int type, int read, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("read", read);
        v.put("date", date);
        c.getContentResolver().insert(Uri.parse("content://sms"), v);
    }

    void call(String number, int type, long duration, long date) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DURATION, duration);
        v.put(Calls.DATE, date);
        v.put(Calls.NEW, 0);
        c.getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    @Test
    public void numbersMatchByTheirLastTenDigits() {
        assertEquals("5550100001", AppUtils.lastTenDigits("+1 (555) 010-0001"));
        assertEquals("5550100001", AppUtils.lastTenDigits("8 555 010 0001"));
        assertEquals("5550100001", AppUtils.lastTenDigits("+15550100001,123")); // the extension is not the number
        assertEquals("0100001", AppUtils.lastTenDigits("010-0001"));
        assertNull(AppUtils.lastTenDigits(null));
        assertEquals("address like '%5550100001'", AppUtils.buildLikeClause("address", set("+1 555 010 0001")).toString());
    }

    @Test
    public void messagesAreBackedUpWithTheirThreadsAndRestoredWithThoseThatCameLater() {
        sms("+15550100001", "old in", 1, 1, 100);
        sms("5550100001", "old out", 2, 1, 200);
        sms("5550100002", "Bob", 1, 0, 300);
        storage.clearProtectionFiles();
        assertEquals(1, storage.saveSmsEntries(set("+1 555 010 0001")));
        assertEquals(Collections.singletonList("Bob"), rows("content://sms", "body", null));
        storage.appendSmsEvent(400, "+15550100001", "new in", 1);
        storage.appendSmsEvent(500, "+15550100001", "new out", 2);
        assertEquals(1, storage.loadSmsEvents()); // the unread that came while hidden
        assertEquals(Arrays.asList("old in/1/1", "old out/2/1", "new in/1/0", "new out/2/1"),
                rows("content://sms", "body,type,read", "address like '%5550100001'"));
    }

    @Test
    public void callsAreBackedUpAndThoseThatCameLaterRestoreAsMissed() {
        HostProviders.Contacts.add(c, "Alice", "+15550100001");
        call("+15550100001", Calls.INCOMING_TYPE, 30, 100);
        call("5550100001", Calls.OUTGOING_TYPE, 5, 200);
        call("5550100002", Calls.MISSED_TYPE, 0, 300);
        storage.clearProtectionFiles();
        assertEquals(2, storage.saveCallLogs(set("+15550100001")));
        assertEquals(Collections.singletonList("5550100002"), rows("content://call_log/calls", "number", null));
        storage.appendCallLog(400, "+15550100001", Calls.INCOMING_TYPE);
        storage.appendCallLog(500, "+15550100001", Calls.OUTGOING_TYPE);
        assertEquals(3, storage.loadCallLogs()); // the two backed up and the one missed
        assertEquals(Arrays.asList("1/30/null", "2/5/null", "3/0/Alice", "2/0/Alice"),
                rows("content://call_log/calls", "type,duration,name", "number like '%5550100001'"));
    }

    @Test
    public void contactsAreBackedUpAndComeBackUnderNewIds() {
        long alice = HostProviders.Contacts.add(c, "Alice", "+15550100001", "5550100011");
        HostProviders.Contacts.add(c, "Bob", "5550100002");
        storage.clearProtectionFiles();
        assertEquals(set("+15550100001", "5550100011"), storage.saveContacts(set(alice)));
        assertEquals(Collections.singletonList("Bob"), rows("content://com.android.contacts/contacts", "display_name", null));
        Vector<Object> old = new Vector<>();
        Vector<?> restored = storage.readContactEntries(old);
        assertEquals(Collections.singletonList(alice), old);
        long id = (Long) restored.get(0);
        assertNotEquals(alice, id);
        assertEquals("Alice", ContactsHelper.getInstance().getContactName(c, id));
        assertEquals(set("+15550100001", "5550100011"), ContactsHelper.getInstance().getPhoneNumbers(c, id));
    }

    @Test
    public void hiddenNumbersOutliveTheBackupsAndAnEmptySetKeepsThem() {
        storage.saveHiddenNumbers(set("+15550100001", "5550100009"));
        storage.saveHiddenNumbers(set());
        storage.appendSmsEvent(1, "5550100009", "x", 1);
        storage.clearProtectionFiles();
        Set<Object> loaded = new HashSet<>();
        assertEquals(0, storage.loadHiddenNumbers(loaded));
        assertEquals(set("+15550100001", "5550100009"), loaded);
        assertFalse(new File(c.getDir("", 0), "PPSMS.dat").exists());
        assertTrue(storage.loadSmsEvents() < 0);
    }
}
