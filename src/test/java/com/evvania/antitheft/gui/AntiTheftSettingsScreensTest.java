package com.evvania.antitheft.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.SettingsRegistry;

/** The anti-theft settings screens store their values in AntiTheftSettings2; a bad e-mail is refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiTheftSettingsScreensTest {

    static Object value(int i) {
        return SettingsRegistry.getActivationSettings().getValue(i);
    }

    @Test
    public void eachScreenStoresItsValueAndABadEmailIsRefused() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("open com.evvania.antitheft.gui.EmailActivity --ei emailSetting 6");
        for (String bad : new String[] {"owner@example", "owner.example.com", "own er@example.com", ""}) {
            s.command("type email " + bad);
            s.command("tap Button01");
            assertEquals(EmailActivity.class, s.top().getClass());
            assertTrue(s.show(), s.show().contains("The e-mail address is not valid."));
        }
        assertEquals("", value(6));
        s.command("type email owner@example.com");
        s.command("tap Button01");
        assertEquals("owner@example.com", value(6));

        s.command("open com.evvania.antitheft.gui.PhoneNumberActivity --ei phoneNumberSetting 5");
        s.command("type phone_number +15557654321");
        s.command("tap Button01");
        assertEquals("+15557654321", value(5));

        s.command("open com.evvania.antitheft.gui.BlockTextActivity");
        s.command("type block_text Call me at +1 555 7654321");
        s.command("tap Button01");
        assertEquals("Call me at +1 555 7654321", value(2));

        // the rule EmailActivity checks with
        assertTrue(AppUtils.isValidEmail("a.b-c_d+e@mail.example.co"));
        assertTrue(!AppUtils.isValidEmail("a@b.c") && !AppUtils.isValidEmail("a@@b.com"));
    }
}
