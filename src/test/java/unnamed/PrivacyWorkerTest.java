package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;

import com.dorrarex.kts.start.AppStart;
import com.dorrarex.kts.start.HostProviders;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.privacyprotection.gui.PPContactsActivity;
import com.evvania.privacyprotection.gui.PrivacyProtectionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 2 to 4 of the privacy issue (PrivacyProtectionWorker): hide, while hidden, show again. Short test names:
 *  the app's socket path under Robolectric's temp folder must stay within 107 characters. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyWorkerTest {
    AppStart.Session s;
    long alice;

    /** Two contacts with a message and a call each, Alice and a loose number on the hidden list, then the switch. */
    void hideAll() throws Exception {
        s = AppStart.Session.start(null);
        s.command("tap Continue");
        alice = HostProviders.Contacts.add(s.app, "Alice", "+15550100001");
        HostProviders.Contacts.add(s.app, "Bob", "5550100002");
        s.sms("+15550100001", "from Alice");
        s.sms("5550100002", "from Bob");
        s.sms("5550100009", "from the loose number");
        s.command("call 5550100001");
        s.command("call end");
        s.command("call 5550100002");
        s.command("call end");
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().AddContact(alice); // as the list screen stores them
        PPItemsStorage.getInstance().addPhone("5550100009");
        switchMode(true);
    }

    /** The switch-mode screen: it closes once the worker is done. */
    void switchMode(boolean hidden) throws Exception {
        s.command("open " + PrivacyProtectionActivity.class.getName());
        ModeSettings mode = SettingsRegistry.getModeSettings();
        for (int i = 0; i < 40 && (mode.isModeChanged() || mode.isCurrentMode() != hidden); i++) s.idle();
        assertEquals(hidden, mode.isCurrentMode());
        assertFalse(s.top() instanceof PrivacyProtectionActivity);
    }

    @After
    public void normalMode() {
        PPItemsStorage.getInstance().removeAll();
        SettingsRegistry.getModeSettings().setValue(1, false).save();
    }

    /** Hiding backs up and removes the listed contacts, their messages and calls, and turns auto-sync off. */
    @Test
    public void hide() throws Exception {
        hideAll();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertTrue(SettingsRegistry.getModeSettings().isAutoSyncStateOnPpEnabled());
        assertEquals("contacts:\n  contact_id=2 display_name=Bob number=5550100002", s.list("contacts"));
        String sms = s.list("sms");
        assertTrue(sms, sms.contains("from Bob") && !sms.contains("from Alice") && !sms.contains("loose"));
        String calls = s.list("calls");
        assertTrue(calls, calls.contains("5550100002") && !calls.contains("5550100001"));
        for (String f : new String[] {"PPContacts.dat", "PPSMS.dat", "PPLogs.dat", "PPHidNum.dat"}) {
            assertTrue(f, new File(s.app.getDir("", 0), f).length() > 0);
        }
        s.command("open " + PPContactsActivity.class.getName());
        String screen = s.show();
        assertTrue(screen, screen.contains("- Alice\n  - +15550100001\n  - 5550100009") && screen.contains("Private data is hidden"));
        assertFalse(((PPContactsActivity) s.top()).isButtonEnabled());
    }

    /** While hidden, messages and calls of hidden numbers (matched by their last ten digits) stay off the lists. */
    @Test
    public void hidden() throws Exception {
        hideAll();
        assertTrue(s.sms("+1 555 010 0009", "hidden by its last ten digits").contains("aborted"));
        assertTrue(s.sms("5550100002", "Bob again").contains("stored in the inbox"));
        s.command("call 15550100001");
        s.command("call end");
        s.command("call 5550100077");
        s.command("call end");
        String sms = s.list("sms");
        assertTrue(sms, sms.contains("Bob again") && !sms.contains("last ten digits"));
        String calls = s.list("calls");
        assertTrue(calls, calls.contains("5550100077") && !calls.contains("15550100001"));
    }

    /** Showing again restores everything and sync, and notifies the calls and messages that came while hidden. */
    @Test
    public void show() throws Exception {
        hideAll();
        s.sms("+15550100001", "while hidden");
        s.command("call 5550100009");
        s.command("call end");
        switchMode(false);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        String contacts = s.list("contacts");
        long restored = (Long) PPItemsStorage.getInstance().getContactsIds().get(0);
        assertTrue(contacts, restored != alice && contacts.contains("contact_id=" + restored + " display_name=Alice number=+15550100001"));
        String sms = s.list("sms");
        assertTrue(sms, sms.contains("from Alice") && sms.contains("from the loose number") && sms.contains("read=0 body=while hidden"));
        String calls = s.list("calls");
        assertTrue(calls, calls.contains("number=5550100001 type=3") && calls.contains("number=5550100009 type=3"));
        List<String> texts = new ArrayList<>();
        for (Notification n : Shadows.shadowOf(s.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(texts.toString(), texts.contains("Missed calls: 2") && texts.contains("New messages: 1"));
    }
}
