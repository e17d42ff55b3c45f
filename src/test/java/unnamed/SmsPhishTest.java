package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.antiphishing.SmsAskUserActivity;
import com.evvania.kmsshared.cellmon.SMSEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Links in SMS (SmsPhishingChecker): its setting and licence feature, the reputation asked, the prompt. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsPhishTest {

    @Test
    public void sms() throws Exception {
        // page 7's "Check links in SMS" switch (sms_apOn), in effect at once; licence feature 39
        // refused: a phishing link passes untouched
        AppStart.Session s = com.evvania.antispam.gui.AntiSpamListTest.openFilterSettings();
        s.command("scroll");
        s.command("tap Check links in SMS");
        assertTrue(SettingsRegistry.getServerSettings().getSmsApOn());
        s.sms("5551234", "Verify your account http://phish.test/login");
        assertFalse(s.top() instanceof SmsAskUserActivity);
        long[] row = row(s);

        // behind the check: the links the checker extracts and what the reputation says of them
        List<String> got = new ArrayList<>();
        UrlChecker checker = new UrlChecker();
        for (String u : new UrlExtractor().extract("a phish.test/x b https://malware.test:8443/y c clean.test/bad/login.html d clean.test/ok")) {
            UrlParser p = new UrlParser(u);
            got.add(UrlCategory.getCategoriesByMask(checker.checkUrl(p.getPath(), p.getScheme(), p.getPort()).mCategories).toString());
        }
        assertEquals("[[Phishing], [Malware], [Phishing], [Unknown]]", got.toString());

        // the prompt the checker opens: "Skip" keeps the SMS, "Delete message" removes it
        SMSEvent e = new SMSEvent(row[0]);
        e.mRecordId = row[1];
        e.mDate = row[2];
        e.mPhoneNumber = "5551234";
        e.mSMSBody = "Verify your account http://phish.test/login";
        for (String button : new String[] {"Skip", "Delete message"}) {
            s.app.startActivity(new Intent(s.app, SmsAskUserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("com.evvania.useraction.smsevent", e));
            s.idle();
            assertTrue(s.top() instanceof SmsAskUserActivity);
            s.command("tap " + button);
            assertEquals(button.equals("Skip"), row(s) != null);
        }

        // an unreachable service is an IOException, which the checker skips (the SMS passes)
        SettingsRegistry.getServerSettings().setValue(3, "http://127.0.0.1:1/");
        try {
            checker.checkUrl("phish.test/x", UrlParser.SCHEME_HTTP, -1);
            fail();
        } catch (IOException expected) {
        }
    }

    private static long[] row(AppStart.Session s) {
        try (Cursor c = s.app.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] {"_id", "thread_id", "date"}, null, null, null)) {
            return c.moveToNext() ? new long[] {c.getLong(0), c.getLong(1), c.getLong(2)} : null;
        }
    }
}
