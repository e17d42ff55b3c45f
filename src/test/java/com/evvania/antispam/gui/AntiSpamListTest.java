package com.evvania.antispam.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antispam.AntiSpamStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.CallSmsFilterTest;
import unnamed.SettingsRegistry;

/** The filter's settings rows, the list editor and the number import. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiSpamListTest {

    public static AppStart.Session openFilterSettings() throws Exception {
        AppStart.Session s = CallSmsFilterTest.started();
        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.dorrarex.kts.gui.settings.number", 7));
        s.idle();
        return s;
    }

    @Test
    public void theModeIsSetAndTheBlackListEditedFromTheSettings() throws Exception {
        AppStart.Session s = openFilterSettings();
        s.command("tap Filter mode");
        s.command("tap White list only");
        assertEquals(2, SettingsRegistry.getInstance().getSettings(1).getValue(2));

        s.command("scroll");
        s.command("tap Black list");
        assertTrue(s.top() instanceof AntiSpamListActivity);
        s.command("tap Add to black list");
        s.command("tap Calls");
        assertTrue(s.top() instanceof AntiSpamListItemActivity);
        assertFalse(s.top().findViewById(com.dorrarex.kts.R.id.Button01).isEnabled());
        s.command("type phone_number +7916*");
        s.command("tap Save");
        assertTrue("Save closes the editor", s.top() instanceof AntiSpamListActivity);
        assertEquals("+7916*", AntiSpamStorage.instance().getItem(1, 0).mPhoneNumberMask);

        s.command("tap Add to black list");
        s.command("tap Calls and SMS");
        s.command("type phone_number +7916*");
        s.command("tap Save");
        assertTrue(s.top() instanceof AntiSpamItemAlreadyExistsActivity);
        s.command("tap Cancel");
        s.command("tap +7916*");
        s.command("tap Delete");
        assertEquals(0, AntiSpamStorage.instance().getCount(1));
    }

    @Test
    public void aNumberIsImportedFromTheCallLogAndTheInbox() throws Exception {
        AppStart.Session s = openFilterSettings();
        ContentValues call = new ContentValues();
        call.put("number", "+15550101010");
        call.put("type", 3);
        call.put("date", System.currentTimeMillis());
        s.app.getContentResolver().insert(Uri.parse("content://call_log/calls"), call);
        s.command("contact Bob +15550202020");
        s.command("sms +15550202020 hello");
        s.command("scroll");
        s.command("tap Black list");
        s.command("tap Add to black list");
        s.command("tap Calls");
        s.command("tap Import");
        assertTrue(s.top() instanceof CallListActivity);
        s.command("tap +15550101010");
        assertTrue(s.show(), s.show().contains("field #phone_number: '+15550101010'"));
        s.command("back");

        s.command("tap Add to black list");
        s.command("tap SMS");
        s.command("tap Import");
        assertTrue(s.top() instanceof ImportSMSNumberActivity);
        s.command("tap Bob");
        assertTrue(s.show(), s.show().contains("field #phone_number: '+15550202020'"));
    }
}
