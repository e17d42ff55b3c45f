package com.evvania.kmsshared.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.ReportsActivity;

import java.io.Serializable;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The event log: what the components write, as the reports page and ReportsActivity list, filter and clear it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

    /** Events with the parameters their writers pass (ScanTask, AvScanDispatcher, BasesDownloadTask, KMSDaemon, CallFilter). */
    static void writeEvents() {
        Reports.add(7, new Serializable[] {"/sdcard", 120, 2, 0, 1, 1, 0});
        Reports.addDetection(com.norsavia.antivirus.AvObjectScanner.ThreatType.Malware, "/sdcard/eicar.com", "EICAR-Test-File");
        Reports.add(10, new Serializable[] {"http://upd.example/", 404});
        Reports.add(62, "+15551234");
        Reports.add(72, "http://bad.example/", "Phishing");
    }

    @Test
    public void reportsAreListedNewestFirstFilteredAndCleared() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        Reports.removeAll();
        writeEvents();
        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class)
                .putExtra("com.dorrarex.kts.gui.settings.number", 9).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        String all = s.show();
        int site = all.indexOf("Site blocked: http://bad.example/ (Phishing)");
        int update = all.indexOf("Update from http://upd.example/ failed (error 404).");
        int malware = all.indexOf("Malware EICAR-Test-File found in /sdcard/eicar.com");
        assertTrue(all, site > 0 && site < update && update < malware);
        assertTrue(all, all.contains("A call from +15551234 was blocked."));   // all components' events

        s.command("tap reportsFilterBtn");
        s.command("tap Anti-Virus");
        String av = s.show();
        assertFalse(av, av.contains("Site blocked"));
        assertTrue(av, av.contains("Scan of /sdcard finished. Checked: 120, threats: 2, disinfected: 0, quarantined: 1, deleted: 1, skipped: 0."));

        s.command("tap clearReportsBtn");
        s.command("tap Yes");
        assertFalse(s.show(), s.show().contains("Malware"));
        assertEquals(0, Reports.getEventsCount(Reports.FILTER_ALL));

        writeEvents();
        s.command("open com.evvania.gui.ReportsActivity");
        assertEquals(ReportsActivity.class, s.top().getClass());
        s.command("tap reportsFilterBtn");
        s.command("tap Safe Browsing");
        String ap = s.show();
        assertTrue(ap, ap.contains("Site blocked") && !ap.contains("Update from"));
    }

    /** The groups behind the filters, and every writer's parameters filling its text. */
    @Test
    public void filtersTakeTheirComponentsEventsAndDetailsAreFormatted() throws Exception {
        AppStart.Session.start(null);
        Reports.removeAll();
        writeEvents();
        Reports.add(13);
        Vector av = Reports.getFilteredEventsInVector(Reports.FILTER_AV_AND_UPDATER);
        assertEquals(4, av.size());   // 7, 3, 10, 13
        assertEquals(1, Reports.getFilteredEventsInVector(Reports.FILTER_ANTI_SPAM).size());
        assertEquals(1, Reports.getFilteredEventsInVector(Reports.FILTER_ANTI_PHISHING).size());
        assertEquals(6, Reports.getEventsCount(Reports.FILTER_ALL));
        assertEquals(Reports.FILTER_ANTI_PHISHING, Reports.getEventGroup(72));
        assertEquals(Reports.FILTER_ANTI_SPAM, Reports.getEventGroup(62));

        Reports.add(9, "http://upd.example/");
        Reports.add(0, "/sdcard/a.apk");
        Reports.addDetection(com.norsavia.antivirus.AvObjectScanner.ThreatType.Riskware, "/sdcard/r.apk", "RiskTool.X");
        Reports.addDetection(com.norsavia.antivirus.AvObjectScanner.ThreatType.Adware, "/sdcard/ad.apk", "Adware.Y");
        for (java.util.Enumeration e = Reports.getEvents(); e.hasMoreElements(); ) {
            String text = ((Event) e.nextElement()).getDetails();
            assertFalse(text, text.contains("%"));
        }
        Vector events = Reports.getFilteredEventsInVector(Reports.FILTER_AV_AND_UPDATER);
        assertEquals("Adware Adware.Y found in /sdcard/ad.apk", ((Event) events.lastElement()).getDetails());

        Reports.removeGroup(Reports.FILTER_AV_AND_UPDATER);
        assertEquals(2, Reports.getEventsCount(Reports.FILTER_ALL));
    }
}
