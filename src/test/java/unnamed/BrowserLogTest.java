package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antispam.gui.AntiSpamListTest;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The web filter where no proxy can be set (the host has no Wi-Fi configuration): the browser's starts in the system log. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserLogTest {

    @Test
    public void log() throws Exception {
        AppStart.Session s = AntiSpamListTest.openFilterSettings();
        // a stock browser, the last of BrowserBlocker's list, installed and the default for web links
        ComponentName b = new ComponentName("com.sony.nfx.app.browser", "com.android.browser.BrowserActivity");
        shadowOf(s.app.getPackageManager()).addActivityIfNotPresent(b);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        shadowOf(s.app.getPackageManager()).addIntentFilterForActivity(b, f);
        s.command("tap Dangerous sites are not blocked");
        String page = s.show();
        assertTrue(page, page.contains("Supported browser: com.sony.nfx.app.browser") && !page.contains("Safe Browsing protects only"));

        String start = "I/ActivityManager(  99): Starting: Intent { act=android.intent.action.VIEW dat=%s cmp=%s } from pid 1234";
        s.command("log " + String.format(start, "http://phish.test/login", b.flattenToShortString()));
        assertEquals(b, s.systemRequest.getComponent());
        assertTrue(s.systemRequest.getDataString().endsWith("/blocked.html"));
        Event e = (Event) Reports.getFilteredEventsInVector(Reports.FILTER_ANTI_PHISHING).lastElement();
        assertEquals(72, e.getID());

        // a clean site, a start that is no browser's, and the filter switched off: nothing shown
        s.systemRequest = null;
        s.command("log " + String.format(start, "http://news.test/a", b.flattenToShortString()));
        s.command("log " + String.format(start, "http://malware.test/x", "com.other/.Main"));
        s.command("tap Dangerous sites are blocked");
        s.command("log " + String.format(start, "http://malware.test/x", b.flattenToShortString()));
        assertNull(s.systemRequest);
    }
}
