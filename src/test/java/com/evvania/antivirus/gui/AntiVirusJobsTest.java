package com.evvania.antivirus.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.dorrarex.kts.R;
import com.dorrarex.kts.start.AppStart;
import com.evvania.gui.KMSMain;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AntivirusManager;
import unnamed.AntivirusScanSettings;
import unnamed.AvScanFacade;
import unnamed.SettingsRegistry;

/** On-demand scans from the main screen through the engine stand-in, and what is done with the threats. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiVirusJobsTest {
    /** The standard anti-virus test file. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** Started, the licence agreement accepted (its start-up connects the anti-virus), the main screen open. */
    public static AppStart.Session started() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        s.command("tap Continue");
        for (int i = 0; i < 100 && !((KMSApplication) s.app).isStarted(); i++) s.idle();
        assertTrue("the start-up did not finish", ((KMSApplication) s.app).isStarted());
        s.app.startActivity(new Intent(s.app, KMSMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        return s;
    }

    public static File write(File dir, String name, String content) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    public static File zip(File dir, String name, String entry, String content) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    /** Idles until the top screen is of the class (a scan runs on the app's threads); the rate-us
     *  prompt that detections bring up is answered "Later". */
    public static Activity waitFor(AppStart.Session s, Class<?> screen) throws Exception {
        for (int i = 0; i < 100 && (s.top() == null || s.top().getClass() != screen); i++) {
            if (s.top() instanceof com.evvania.rateus.gui.KMSRateUsActivity) s.command("tap Later");
            s.idle();
        }
        assertEquals(s.show(), screen, s.top().getClass());
        return s.top();
    }

    static AntivirusScanSettings scanSettings() {
        return (AntivirusScanSettings) SettingsRegistry.getInstance().getSettings(0);
    }

    /** How many report events of the id are stored. */
    public static int count(int id) {
        int n = 0;
        for (Enumeration e = Reports.getEvents(); e.hasMoreElements(); ) {
            if (((Event) e.nextElement()).getID() == id) n++;
        }
        return n;
    }

    @Test
    public void fullScanFromTheMainScreenQuarantinesThreatsAndStoresTheResult() throws Exception {
        AppStart.Session s = started();
        File sd = Environment.getExternalStorageDirectory();
        File eicar = write(sd, "eicar.com", EICAR);
        File zipped = zip(sd, "Download/eicar.zip", "inner/eicar.txt", EICAR);
        File clean = write(sd, "notes.txt", "milk, bread");
        scanSettings().setValue(2, 0); // av_cleanModeValues: quarantine
        scanSettings().save();
        int scanReports = count(7);

        s.command("tap Anti-Virus (free)");
        s.command("tap #button1");
        s.command("tap Full scan");
        waitFor(s, AvScanResultActivity.class);

        String screen = s.show();
        assertTrue(screen, screen.contains("Full scan results"));
        assertTrue(screen, screen.matches("(?s).*Threats detected\\s+2\\s.*Quarantined\\s+2\\s.*"));
        assertFalse(eicar.exists());
        assertFalse(zipped.exists());
        assertTrue(clean.exists());
        assertEquals(2, AntivirusManager.getQuarantine().getTotalSize());
        assertTrue(scanSettings().getLastScanDate() > 0);
        assertEquals(scanReports + 1, count(7));
    }

    @Test
    public void askModeHoldsTheScanUntilTheUserChoosesThenAppliesTheChoiceToAll() throws Exception {
        AppStart.Session s = started();
        File dir = new File(Environment.getExternalStorageDirectory(), "ask");
        File first = write(dir, "a.com", EICAR);
        File risk = write(dir, "b.bin", "xx KTS-RISKTOOL-SAMPLE xx");
        File last = write(dir, "c.com", EICAR);
        scanSettings().setValue(2, 1); // av_cleanModeValues: ask
        scanSettings().save();

        s.app.startActivity(new Intent(s.app, AvScanFilesActivity.class).putExtra("SCAN_PATH", dir.getPath())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        waitFor(s, AvUserActionActivity.class);
        assertTrue(AvScanFacade.isRunning() && AvScanFacade.isPaused());
        assertTrue(s.show(), s.show().contains("EICAR-Test-File"));
        s.command("tap Delete");
        waitFor(s, AvUserActionActivity.class);
        assertFalse(first.exists());
        assertTrue(s.show(), s.show().contains("RiskTool.AndroidOS.KtsSample.a"));
        s.command("tap applyToAllCheckbox");
        s.command("tap Skip");
        waitFor(s, AvScanResultActivity.class);

        assertTrue(s.show(), s.show().matches("(?s).*Threats detected\\s+3\\s.*Deleted\\s+1\\s.*"));
        assertTrue(risk.exists() && last.exists());
    }

    @Test
    public void aFileChosenInTheFolderBrowserIsScannedAndSoAreTheInstalledApps() throws Exception {
        AppStart.Session s = started();
        File sd = Environment.getExternalStorageDirectory();
        File chosen = zip(sd, "picked/app.apk", "classes.dex", "dex " + EICAR);
        File other = write(sd, "picked/eicar.com", EICAR);
        scanSettings().setValue(2, 0); // quarantine
        scanSettings().save();

        s.command("tap Anti-Virus (free)");
        s.command("tap #button1");
        s.command("tap Folder scan");
        s.command("tap Internal storage");
        s.command("tap picked");
        s.command("tap app.apk");
        waitFor(s, AvScanResultActivity.class);
        assertTrue(s.show(), s.show().matches("(?s).*Folder scan results.*Quarantined\\s+1\\s.*"));
        assertFalse(chosen.exists());
        assertTrue(other.exists());

        s.command("tap Close");
        s.command("tap Later"); // the rate-us prompt, when it comes up
        s.command("back");
        s.command("tap #button1");
        s.command("tap Installed applications");
        waitFor(s, AvScanResultActivity.class);
        assertTrue(s.show(), s.show().contains("Installed applications"));
        assertTrue(other.exists());

        // the scan without a screen (StartScanActivity, as another app starts it): a full scan
        s.command("tap Close");
        s.command("open com.evvania.antivirus.gui.StartScanActivity");
        waitFor(s, AvScanResultActivity.class);
        assertFalse(other.exists());
    }

    @Test
    public void aRunningScanPausesResumesAndStopsWhenConfirmed() throws Exception {
        AppStart.Session s = started();
        File dir = new File(Environment.getExternalStorageDirectory(), "many");
        for (int i = 0; i < 5000; i++) write(dir, i + ".txt", "text " + i);
        // the screen at once (the session's own opening idles, and the scan would be over)
        Activity scan = Robolectric.buildActivity(AvScanFilesActivity.class,
                new Intent().putExtra("SCAN_PATH", dir.getPath())).setup().get();
        Button toggle = scan.findViewById(R.id.Button01);
        toggle.performClick();
        assertTrue(AvScanFacade.isPaused() && toggle.getText().toString().equals("Continue"));
        Thread.sleep(300);
        int scanned = AvScanFacade.getScannedCount();
        Thread.sleep(300);
        assertEquals(scanned, AvScanFacade.getScannedCount());
        assertTrue(scanned < 5000);

        toggle.performClick();
        assertFalse(AvScanFacade.isPaused());
        scan.findViewById(R.id.Button02).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(s, AvScanResultActivity.class);
        assertTrue(s.show(), s.show().contains("Scan stopped"));
        assertFalse(AvScanFacade.isRunning());
    }
}
