package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Incoming SMS and calls through the filter (FilterManager, MessageFilter, CallFilter), as the start delivers them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallSmsFilterTest {

    /** The wizard's first step accepted and the start finished: the daemon's listeners are wired. */
    public static AppStart.Session started() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        // the start goes on in the background until the daemon is bound and its listeners wired; the
        // engine's start notice is given until the start takes it (apps of earlier tests may wait too)
        for (int i = 0; i < 100 && ((KMSApplication) s.app).getDaemon() == null; i++) s.command("broadcast start");
        // the lists and the mode as a fresh install has them (the classes' statics outlive one test's app)
        AntiSpamStorage.instance().deleteAll(1);
        AntiSpamStorage.instance().deleteAll(2);
        SettingsRegistry.getInstance().getSettings(1).setValue(0, Boolean.TRUE).setValue(1, Boolean.FALSE).setValue(2, Integer.valueOf(3));
        return s;
    }

    public static AntiSpamItem item(int list, int events, String number, String text) {
        AntiSpamItem i = new AntiSpamItem(list);
        i.mCellEventTypes = events;
        i.mPhoneNumberMask = number;
        i.mTextMask = text;
        i.mCellValidFields = (number != null ? AntiSpamItem.PHONE_NUMBER_MASK : 0) | (text != null ? AntiSpamItem.TEXT_MASK : 0);
        return i;
    }

    static int rows(AppStart.Session s, String uri) {
        try (Cursor c = s.app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return c.getCount();
        }
    }

    static int reports(int id) {
        int n = 0;
        for (Enumeration e = Reports.getEvents(); e.hasMoreElements(); ) {
            if (((Event) e.nextElement()).getID() == id) n++;
        }
        return n;
    }

    @Test
    public void blackListedSmsIsAbortedAndReportedWhileOthersReachTheInbox() throws Exception {
        AppStart.Session s = started();
        AntiSpamStorage.instance().create(item(1, AntiSpamItem.SMS, "+1555*", null));
        AntiSpamStorage.instance().create(item(2, AntiSpamItem.SMS, "+16667777777", null));

        int before = reports(61);
        assertEquals("SMS received; the app aborted its broadcast", s.command("sms +15551234567 win a prize"));
        assertEquals(before + 1, reports(61));
        assertEquals("SMS received and stored in the inbox", s.command("sms +16667777777 see you at six"));
        assertEquals(1, rows(s, "content://sms/inbox"));
        assertFalse(s.top() instanceof AntiSpamUserActionActivity);
    }

    @Test
    public void blackListedCallIsEndedAndItsCallLogRowRemoved() throws Exception {
        AppStart.Session s = started();
        AntiSpamStorage.instance().create(item(1, AntiSpamItem.VOICE, "5550001111", null));

        int before = reports(62);
        s.command("call +15550001111");
        assertEquals(before + 1, reports(62));
        s.command("call end");
        assertEquals(0, rows(s, "content://call_log/calls"));

        AntiSpamStorage.instance().create(item(2, AntiSpamItem.VOICE, "5550002222", null));
        s.command("call +15550002222");
        s.command("call end");
        assertEquals(1, rows(s, "content://call_log/calls"));
    }

    @Test
    public void unknownSenderIsAskedAboutAndBlockRemovesTheMessage() throws Exception {
        AppStart.Session s = started();
        s.command("sms +15553334444 cheap loans");
        assertTrue(s.top() instanceof AntiSpamUserActionActivity);
        assertTrue(s.show(), s.show().contains("Sender: +15553334444"));

        s.command("tap Block");
        assertEquals(0, rows(s, "content://sms/inbox"));
        assertEquals("+15553334444", AntiSpamStorage.instance().getItem(1, 0).mPhoneNumberMask);
        assertEquals("SMS received; the app aborted its broadcast", s.command("sms +15553334444 more loans"));
    }
}
