package com.norsavia.antivirus;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.kmsshared.KMSApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AvScanDispatcher;
import unnamed.LocalSocketTransportFactory;
import unnamed.ResultListener;
import unnamed.ScanQuery;
import unnamed.ScanQueryHandler;

/** The engine's rules as the app's own clients (AvObjectScanner, Quarantine, BasesStorage) meet them over the socket. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineClientsTest {

    /** What a scan reported: detected object -> threat name, and the count of per-object events. */
    static final class Events implements ResultListener {
        final Map<String, String> found = new TreeMap<>();
        final List<Integer> statuses = new ArrayList<>();
        int answer;

        @Override
        public void onResult(unnamed.Response r, unnamed.ResponseWriter w) {
            int type = r.getCode();
            int code = r.getCode();
            r.getStringValue();
            String sample = r.getStringValue();
            String object = r.getStringValue();
            if (type == 1) found.put(new File(object).getName().replace("//", "!"), sample);
            if (type == 2) statuses.add(code);
            w.writeInt(answer);
        }
    }

    static byte[] zipOf(String entry, byte[] content) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(content);
        }
        return b.toByteArray();
    }

    static Events scan(AvObjectScanner scanner, File dir, int flags) {
        scanner.setMode(flags, 0);
        Events e = new Events();
        assertEquals(0, scanner.scanFiles(dir.getPath(), 2, null, e));
        return e;
    }

    @Test
    public void scannerFindsThreatsInsideArchivesClassifiesThemAndHonoursTheModeFlags() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        File dir = new File(s.app.getCacheDir(), "samples");
        AntiVirusJobsTest.write(dir, "eicar.com", EICAR);
        AntiVirusJobsTest.write(dir, "readme.txt", "nothing here");
        AntiVirusJobsTest.write(dir, "spy.bin", "KTS-MONITOR-SAMPLE");
        AntiVirusJobsTest.write(dir, "ads.txt", "KTS-ADWARE-SAMPLE");
        AntiVirusJobsTest.write(dir, "sms.dex", "KTS test trojan sample: sends premium SMS\n");
        Files.write(new File(dir, "game.apk").toPath(), zipOf("assets/pack.zip", zipOf("eicar.txt", EICAR.getBytes("ISO-8859-1"))));
        AvObjectScanner scanner = AvObjectScanner.create(new LocalSocketTransportFactory(),
                s.app.getDir("test_scanner_tmp", 0).getPath(), s.app.getDir("", 0).getPath(), KMSApplication.getExecutableInfo());
        assertNotNull(scanner);
        assertTrue(scanner.checkFile(dir.getPath()));
        assertFalse(scanner.checkFile(new File(dir, "eicar.com").getPath()));
        assertEquals(6, scanner.scanFileList(dir.getPath(), new Vector()));

        Events all = scan(scanner, dir, 0);
        assertEquals("{ads.txt=Adware.AndroidOS.KtsAds.a, eicar.com=EICAR-Test-File, eicar.txt=EICAR-Test-File,"
                + " sms.dex=Trojan-SMS.AndroidOS.KtsSample.a, spy.bin=Monitor.AndroidOS.KtsSpy.a}", all.found.toString().replace("game.apk!assets/pack.zip!", ""));
        assertEquals(6, all.statuses.size());
        assertEquals(AvScanDispatcher.classifyThreat(1, all.found.get("spy.bin")).name(), "Riskware");
        assertEquals(AvScanDispatcher.classifyThreat(1, all.found.get("ads.txt")).name(), "Adware");
        assertEquals(AvScanDispatcher.classifyThreat(1, all.found.get("sms.dex")).name(), "Malware");

        assertFalse(scan(scanner, dir, 0x800).found.containsKey("spy.bin"));
        assertEquals("[eicar.com, eicar.txt, sms.dex]", scan(scanner, dir, 128).found.keySet().toString().replace("game.apk!assets/pack.zip!", ""));

        Events stopped = new Events();
        stopped.answer = 2;
        assertEquals(-3, scanner.scanFile(new File(dir, "eicar.com").getPath(), 2, stopped));
        assertTrue(stopped.statuses.isEmpty());
    }

    @Test
    public void quarantineKeepsObjectsInItsFolderListsRestoresAndDeletesThem() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        File store = s.app.getDir("test_quarantine", 0);
        Quarantine q = Quarantine.create(new LocalSocketTransportFactory(), store.getPath(), KMSApplication.getExecutableInfo());
        File a = AntiVirusJobsTest.write(s.app.getCacheDir(), "q/a.com", EICAR);
        File b = AntiVirusJobsTest.write(s.app.getCacheDir(), "q/b.bin", "KTS-RISKTOOL-SAMPLE");
        byte[] original = Files.readAllBytes(a.toPath());
        assertEquals(0, q.quarantineFile(a.getPath(), "EICAR-Test-File"));
        assertEquals(0, q.quarantineFile(b.getPath(), "RiskTool.AndroidOS.KtsSample.a"));
        assertTrue(a.delete() && b.delete());
        assertEquals(2, q.getTotalSize());
        assertTrue(q.isEnabled());

        List<ScanQuery> listed = new ArrayList<>();
        ScanQueryHandler handler = new ScanQueryHandler();
        handler.setHandler(e -> listed.add(e) && listed.size() < 1);
        q.setLimits(handler, 30, 0);
        assertEquals(1, listed.size());
        assertEquals("a.com", listed.get(0).fileName);
        assertEquals("EICAR-Test-File", listed.get(0).hash);
        assertEquals(a.getPath(), listed.get(0).signature);
        assertTrue(Math.abs(listed.get(0).category - System.currentTimeMillis() / 1000) < 600);
        listed.clear();
        handler.setHandler(e -> listed.add(e));
        q.setLimits(handler, 30, 1);
        assertEquals("b.bin", listed.get(0).fileName);

        assertEquals(0, q.restore(a.getPath()));
        assertArrayEquals(original, Files.readAllBytes(a.toPath()));
        assertNotEquals(0, q.restore(a.getPath()));
        assertEquals(0, q.remove(b.getPath()));
        assertFalse(b.exists());
        assertEquals(0, q.getTotalSize());
        q.quarantineFile(a.getPath(), "EICAR-Test-File");
        q.purge();
        assertEquals(0, q.getTotalSize());
        assertEquals(0, store.list().length);
    }

    @Test
    public void basesStorageChecksTheBasesAndKeepsItsFolderWhenTheyAreRefused() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        assertTrue(BasesStorage.getInstance().getBasesInfo().isPriority());
        File broken = s.app.getDir("test_bases", 0);
        AntiVirusJobsTest.write(broken, "kms90.avc", "pattern Broken.Record nothex\n");
        try {
            BasesStorage.init(new LocalSocketTransportFactory(), broken.getPath(), KMSApplication.getExecutableInfo());
            assertEquals(broken, BasesStorage.getInstance().getBasesDir());
            // the update path still stages into that folder (an update dir that doesn't exist gives -1)
            assertEquals(-1, BasesStorage.getInstance().updateBases(new File(broken, "none").getPath(), null));
        } finally {
            BasesStorage.init(new LocalSocketTransportFactory(), s.app.getDir("", 0).getPath(), KMSApplication.getExecutableInfo());
        }
    }
}
