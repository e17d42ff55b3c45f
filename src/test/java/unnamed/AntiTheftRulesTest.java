package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvania.kmsshared.cellmon.SMSEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules the anti-theft SMS commands rest on: the command prefixes and the code checks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiTheftRulesTest {
    static final String PW = "Abc12345";
    static final String OWNER = "+15551230000";

    @Test
    public void prefixesMatchWhateverTheCaseAndSpacesAndEachAlias() throws Exception {
        RuntimeEnvironment.getApplication();
        SmsCommandHandler handler = new SmsCommandHandler();
        // an SMS already in the inbox (event type 1) is taken out only when it carries a command
        for (String body : new String[] {"  FULL RESET: 1", "Full reset:1", "fullreset:1", "wipe:1", "Clean:1", "BLOCK:1",
                "lock:1", "find:1", "\tLocate:1", "alarm:1", "hide:1"}) {
            assertTrue(body, handler.handleEvent(event(1, body)));
        }
        for (String body : new String[] {"lock 1", "locks:1", "please lock:1", "", "hi"}) {
            assertFalse(body, handler.handleEvent(event(1, body)));
            assertFalse(body, handler.handleEvent(event(0, body)));
        }
    }

    static SMSEvent event(int type, String body) {
        SMSEvent e = new SMSEvent();
        e.mEventType = type;
        e.mPhoneNumber = OWNER;
        e.mSMSBody = body;
        return e;
    }

    @Test
    public void theCodeIsThePasswordOrItsHashAndTheRecoveryCodeOnlyItself() throws Exception {
        RuntimeEnvironment.getApplication();
        GeneralSettings gs = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
        assertFalse(AppUtils.checkPassword("") || AppUtils.checkPasswordHash(""));
        AppUtils.savePassword(PW);
        assertTrue(AppUtils.checkPassword(PW));
        assertFalse(AppUtils.checkPassword("abc12345"));
        // the form SendCommandSettingsActivity sends: the first 32 hex digits of the hash
        String hex = AppUtils.toHex(com.norsavia.shared.SdkUtils.decodeBase64jni(com.norsavia.shared.SdkUtils.getPasswordHash(PW)));
        assertEquals(32, hex.length());
        assertTrue(AppUtils.checkPasswordHash(hex) && AppUtils.checkPasswordHash(hex.toUpperCase()));
        assertFalse(AppUtils.checkPasswordHash(hex.substring(1) + "0"));
        assertFalse(AppUtils.checkPasswordHash(PW));

        assertFalse(AppUtils.isValidRecoveryCode(""));
        gs.setRecoveryCode("RC4711");
        assertTrue(AppUtils.isValidRecoveryCode("RC4711"));
        assertFalse(AppUtils.isValidRecoveryCode("rc4711"));
    }
}
