package com.evvania.additional.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.ShadowSmsManagerHost;
import com.dorrarex.kts.start.AppStart;
import com.evvania.kmsshared.cellmon.SMSEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppUtils;
import unnamed.SmsCommandHandler;

/** Sending a command to another phone: the SMS goes out in the form that phone's handler accepts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendCommandSettingsActivityTest {

    @Test
    public void theCommandGoesOutHashedAndEmptyFieldsAreRefused() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("open com.evvania.antitheft.gui.SendCommandInfoActivity");
        s.command("tap SendSmsCommand");
        s.command("tap Find");
        assertEquals(SendCommandSettingsActivity.class, s.top().getClass());
        ShadowSmsManagerHost.takeSent();
        s.command("tap SendCmdBtnSend");
        assertTrue(s.show(), s.show().contains("Enter the phone number of the device."));
        s.command("back");
        s.command("type SendCmdPhone +15559876543");
        s.command("tap SendCmdBtnSend");
        assertTrue(s.show(), s.show().contains("Enter the secret code."));
        s.command("back");
        s.command("type SendCmdCode Abc12345");
        String answer = s.command("tap SendCmdBtnSend");
        assertTrue(answer, answer.contains("(SMS sent to +15559876543: find:"));
        String text = answer.substring(answer.indexOf("find:"), answer.lastIndexOf(')'));

        // the other phone, whose secret code is Abc12345, takes it as its code
        AppUtils.savePassword("Abc12345");
        assertTrue(AppUtils.checkPasswordHash(text.substring("find:".length())));
        SMSEvent e = new SMSEvent();
        e.mPhoneNumber = "+15551230000";
        e.mSMSBody = text;
        assertTrue(new SmsCommandHandler().handleEvent(e));
        String reply = null;
        for (int i = 0; i < 40 && reply == null; i++) {
            s.idle();
            for (String[] m : ShadowSmsManagerHost.takeSent()) reply = m[0] + ": " + m[1];
        }
        // the find command ran (no device admin here, so it could not lock first)
        assertEquals("+15551230000: " + s.app.getString(com.dorrarex.kts.R.string.str_sms_block_unsuccess_sms_text), reply);
    }
}
