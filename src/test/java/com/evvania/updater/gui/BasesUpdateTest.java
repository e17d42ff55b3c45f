package com.evvania.updater.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dorrarex.kts.host.IndexSigner;
import com.dorrarex.kts.host.UpdateServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AntivirusManager;

/** The bases update from the main screen through the local update server (stubs/update). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasesUpdateTest {
    static final long DAY = 86_400_000L;

    /** Serves a copy of stubs/update's index and bases, the index signed as of the date. */
    static File serve(long date) throws Exception {
        File dir = Files.createTempDirectory("upd").toFile();
        for (String d : new String[] {"index", "bases"}) {
            new File(dir, d).mkdir();
            for (File f : new File("stubs/update", d).listFiles()) Files.copy(f.toPath(), new File(dir, d + "/" + f.getName()).toPath());
        }
        IndexSigner.sign(dir, new Date(date));
        UpdateServer.folder = dir;
        return dir;
    }

    /** The threat the app's scanner finds in a file holding the sample only the new bases know, or "". */
    static String found() throws Exception {
        File f = AntiVirusJobsTest.write(Environment.getExternalStorageDirectory(), "new.bin", "x KTS-UPDATE-2-SAMPLE x");
        String[] name = {""};
        AntivirusManager.getScanner().scanFile(f.getPath(), 5, (r, w) -> {
            int type = r.getCode();
            r.getCode();
            r.getStringValue();
            String sample = r.getStringValue();
            if (type == 1) name[0] = sample;
            w.writeInt(0);
        });
        return name[0];
    }

    /** Taps Update on the main screen; the update screen (or what it opened) once the update is over. */
    static String update(AppStart.Session s) throws Exception {
        s.command("tap Update");
        for (int i = 0; i < 100 && s.top() instanceof UpdateActivity && !s.show().contains("Update complete"); i++) s.idle();
        return s.show();
    }

    @Test
    public void update() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        assertEquals("", found());
        int reports = AntiVirusJobsTest.count(9);
        serve(new Date().getTime());
        s.command("tap Anti-Virus (free)");
        String screen = update(s);
        assertTrue(screen, screen.contains("Update complete") && screen.contains("755 B"));
        assertEquals(UpdateServer.start(), UpdateActivity.getServerView((UpdateActivity) s.top()).getText().toString());
        assertEquals("Trojan.AndroidOS.KtsUpdate.a", found());
        assertEquals(reports + 1, AntiVirusJobsTest.count(9));
        s.command("tap Close");
        assertTrue(s.show().contains("Databases: Up to date"));

        screen = update(s); // the same index again
        assertTrue(screen, screen.contains("No new databases"));
        assertEquals(1, AntiVirusJobsTest.count(74));
    }
}
