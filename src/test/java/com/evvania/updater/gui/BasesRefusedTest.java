package com.evvania.updater.gui;

import static com.evvania.updater.gui.BasesUpdateTest.DAY;
import static com.evvania.updater.gui.BasesUpdateTest.serve;
import static com.evvania.updater.gui.BasesUpdateTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.UpdateServer;
import com.dorrarex.kts.start.AppStart;
import com.evvania.activation.gui.InternetConnectionRequiredActivity;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Bases updates refused: server down, index dated ahead, a file or an index not matching its hash or signature. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasesRefusedTest {

    @Test
    public void refused() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        s.command("tap Anti-Virus (free)");
        UpdateServer.down = true;
        update(s);
        assertEquals(InternetConnectionRequiredActivity.class, s.top().getClass());
        s.command("tap Cancel");
        assertTrue(s.show(), s.show().contains("Update failed: no Internet connection."));
        UpdateServer.down = false;
        s.command("tap Close");

        serve(new Date().getTime() + 3 * DAY);
        assertTrue(update(s).contains("Update failed: the date of the device is wrong."));
        s.command("tap Close");

        File dir = serve(new Date().getTime());
        Files.write(new File(dir, "bases/android.kdc").toPath(), "another file".getBytes());
        assertTrue(update(s).contains("Update failed. Try again later."));
        s.command("tap Close");

        dir = serve(new Date().getTime());
        File sub = new File(dir, "index/base000.xml"); // a further index, changed after signing
        Files.write(sub.toPath(), new String(Files.readAllBytes(sub.toPath())).replace("681", "682").getBytes());
        assertTrue(update(s).contains("Update failed. Try again later."));

        assertEquals("", BasesUpdateTest.found()); // the old bases kept
        assertFalse(new File(BasesStorage.getInstance().getBasesDir(), "index").exists());
    }
}
