package com.evvania.antispam;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antispam.gui.AntiSpamListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Black-listed numbers sent to voicemail through the contacts provider (ContactsBlocker, BlockedContactsStore). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsBlockerTest {

    static String voicemail(AppStart.Session s) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = s.app.getContentResolver().query(Uri.parse("content://com.android.contacts/contacts"),
                new String[] {"display_name", "send_to_voicemail"}, null, null, "display_name")) {
            while (c.moveToNext()) sb.append(c.getString(0)).append('=').append(c.getInt(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void blackListedNumbersGoToVoicemailUntilRemoved() throws Exception {
        AppStart.Session s = AntiSpamListTest.openFilterSettings();
        s.command("contact Ann +15559990000");
        s.command("scroll");
        s.command("tap Black list");
        for (String number : new String[] {"+15559990000", "+15550303030"}) {
            s.command("tap Add to black list");
            s.command("tap Calls and SMS");
            s.command("type phone_number " + number);
            s.command("tap Save");
        }
        assertEquals("+15550303030=1 Ann=1", voicemail(s));

        s.command("tap +15559990000");
        s.command("tap Delete");
        assertEquals("+15550303030=1 Ann=0", voicemail(s));
        // the app's uninstall (UninstallActivity, or the licence losing the filter) clears the rest
        ContactsBlocker.uninstallInBackground();
        for (int i = 0; i < 100 && !(voicemail(s).equals("Ann=0") && AntiSpamStorage.instance().getCount(1) == 0); i++) {
            Thread.sleep(100);
            s.idle();
        }
        assertEquals("Ann=0", voicemail(s));
        assertEquals(0, AntiSpamStorage.instance().getCount(1));
    }
}
