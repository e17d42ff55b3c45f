package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrarex.kts.start.HostProviders;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The verdicts of the lists and the mode (FilterManager.check). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterManagerTest {
    private static final int VOICE = AntiSpamItem.VOICE, SMS = AntiSpamItem.SMS;
    private FilterManager manager;
    private SettingsBase settings;

    @Before
    public void setUp() throws Exception {
        Application app = CallSmsFilterTest.started().app;
        AntiSpamStorage.instance().create(CallSmsFilterTest.item(1, VOICE | SMS, "+7916*", null));
        AntiSpamStorage.instance().create(CallSmsFilterTest.item(1, SMS, null, "Prize"));
        AntiSpamStorage.instance().create(CallSmsFilterTest.item(1, VOICE, "-2", null));
        AntiSpamStorage.instance().create(CallSmsFilterTest.item(2, SMS, "5551234", null));
        AntiSpamStorage.instance().create(CallSmsFilterTest.item(2, VOICE, "+7916555*", "never matches a call"));
        HostProviders.Contacts.add(app, "Ann", "+15559990000");
        settings = SettingsRegistry.getInstance().getSettings(1);
        manager = new FilterManager();
        manager.setSessionHolder(new SessionHolder(app));
    }

    private int check(int mode, boolean contacts, boolean nonNumeric, int type, String number, String text) {
        settings.setValue(2, Integer.valueOf(mode));
        settings.setValue(0, Boolean.valueOf(contacts));
        settings.setValue(1, Boolean.valueOf(nonNumeric));
        manager.getNumberFilter();
        return manager.check(type, number, text);
    }

    @Test
    public void eachModeGivesItsVerdict() {
        // both lists: black blocks, white allows, the rest is asked about
        assertEquals(FilterManager.BLOCK, check(3, true, false, VOICE, "+79161112233", null));
        assertEquals(FilterManager.ALLOW, check(3, true, false, SMS, "+15551234", "hi"));
        assertEquals(FilterManager.ASK, check(3, true, false, SMS, "+15550000000", "hi"));
        // the white list's number+text item needs both; a call has no text
        assertEquals(FilterManager.BLOCK, check(3, true, false, VOICE, "+79165550000", null));
        // black list alone: the rest is allowed; white list alone: the rest is blocked
        assertEquals(FilterManager.ALLOW, check(1, true, false, SMS, "+15550000000", "hi"));
        assertEquals(FilterManager.BLOCK, check(1, true, false, SMS, "+79160000000", "hi"));
        assertEquals(FilterManager.BLOCK, check(2, true, false, SMS, "+15550000000", "hi"));
        assertEquals(FilterManager.ALLOW, check(2, true, false, SMS, "+15551234", "hi"));
        // off: nothing is filtered
        assertEquals(FilterManager.ALLOW, check(0, true, true, VOICE, "+79161112233", null));
        // a contact's number passes when contacts are allowed, else it is blocked as unknown
        assertEquals(FilterManager.ALLOW, check(2, true, false, VOICE, "+15559990000", null));
        assertEquals(FilterManager.BLOCK, check(2, false, false, VOICE, "+15559990000", null));
        // senders with letters are blocked when non-numeric senders are
        assertEquals(FilterManager.BLOCK, check(1, true, true, SMS, "MyBank", "code 1234"));
        assertEquals(FilterManager.ALLOW, check(1, true, true, SMS, "+15550000000", "code 1234"));
    }

    @Test
    public void textRulesMatchAnyCaseAndOnlyMessages() {
        assertEquals(FilterManager.BLOCK, check(1, true, false, SMS, "+15550000000", "You won a PRIZE!"));
        assertEquals(FilterManager.ALLOW, check(1, true, false, SMS, "+15550000000", "no luck"));
        assertEquals(FilterManager.ALLOW, check(1, true, false, VOICE, "+15550000000", null));
    }

    @Test
    public void privateAndEmptyNumbersAreTheListsPrivateNumber() {
        assertEquals(FilterManager.BLOCK, check(1, true, false, VOICE, "", null));
        assertEquals(FilterManager.BLOCK, check(1, true, false, VOICE, null, null));
        assertEquals(FilterManager.BLOCK, check(1, true, false, VOICE, "-1", null));
        assertEquals(FilterManager.ALLOW, check(1, true, false, SMS, "-2", "hi"));
        // a private caller is never taken for a contact
        assertEquals(FilterManager.BLOCK, check(2, true, false, SMS, "", "hi"));
    }
}
