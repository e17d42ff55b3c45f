package com.evvania.antivirus;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Environment;

import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.evvania.antivirus.gui.AvUserActionActivity;
import com.evvania.gui.KMSMain;
import com.evvania.kmsdaemon.KMSDaemon;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppScanThread;
import unnamed.AppUtils;

/** The new-app check: each installed APK is scanned by the app scanner through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvApplicationsMonitorTest {

    @Test
    public void anInfectedNewAppIsNotifiedPromptedAndUninstalledWhileACleanOnePasses() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        // behind the licence check: the free state turns protection off (mode 0), a licence keeps mode 1
        AppUtils.setSettingValue(1);
        File dir = new File(Environment.getExternalStorageDirectory(), "apks");
        File clean = AntiVirusJobsTest.zip(dir, "cleanapp.apk", "classes.dex", "dex\n035 clean code");
        File bad = AntiVirusJobsTest.zip(dir, "badapp.apk", "classes.dex", "dex\n035 " + EICAR);
        NotificationManager nm = s.app.getSystemService(NotificationManager.class);
        int uninstalls = AntiVirusJobsTest.count(1);

        s.command("broadcast package-added " + clean);
        s.idle();
        assertEquals(KMSMain.class, s.top().getClass());

        s.command("broadcast package-added " + bad);
        AntiVirusJobsTest.waitFor(s, AvUserActionActivity.class);
        String prompt = s.show();
        assertTrue(prompt, prompt.contains("EICAR-Test-File") && prompt.contains("badapp") && prompt.contains("<Uninstall>"));
        assertTrue(shadowOf(nm).getAllNotifications().size() >= 2);

        s.command("tap Uninstall");
        for (int i = 0; i < 20 && AntiVirusJobsTest.count(1) == uninstalls; i++) s.idle();
        assertEquals(uninstalls + 1, AntiVirusJobsTest.count(1));
        // the free edition's status counts the new applications, to scan until a scan of the installed applications
        assertTrue(s.command("status"), s.command("status").contains("| 2 new applications to scan"));
    }

    @Test
    public void backOnTheInfectedAppPromptSkipsTheApp() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        AppUtils.setSettingValue(1);
        File bad = AntiVirusJobsTest.zip(new File(Environment.getExternalStorageDirectory(), "apks"), "badapp.apk", "classes.dex", "dex\n035 " + EICAR);
        int uninstalls = AntiVirusJobsTest.count(1);

        s.command("broadcast package-added " + bad);
        AntiVirusJobsTest.waitFor(s, AvUserActionActivity.class);
        s.command("back");
        s.idle();
        assertEquals(s.show(), KMSMain.class, s.top().getClass());
        assertEquals(uninstalls, AntiVirusJobsTest.count(1));
    }

    @Test
    public void aDestroyedDaemonLeavesNoMonitorOrWorkerBehind() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        long receivers = monitors(s), workers = workers();
        ServiceController<KMSDaemon> daemon = Robolectric.buildService(KMSDaemon.class).create();
        assertEquals(receivers + 1, monitors(s));
        assertEquals(workers + 1, workers());

        daemon.destroy();
        for (int i = 0; i < 100 && workers() > workers; i++) Thread.sleep(20);
        assertEquals(receivers, monitors(s));
        assertEquals(workers, workers());
    }

    private static long monitors(AppStart.Session s) {
        return shadowOf(s.app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof AvApplicationsMonitor).count();
    }

    private static long workers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AppScanThread && t.isAlive()).count();
    }
}
