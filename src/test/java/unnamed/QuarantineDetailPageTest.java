package unnamed;

import static com.evvania.antivirus.gui.AntiVirusJobsTest.EICAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.start.AppStart;
import com.evvania.antivirus.gui.AntiVirusJobsTest;
import com.norsavia.antivirus.Quarantine;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The quarantine page of the anti-virus settings over the engine stand-in's quarantine. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuarantineDetailPageTest {

    @Test
    public void listedObjectsAreRestoredDeletedAndAllDeletedFromTheContextMenu() throws Exception {
        AppStart.Session s = AntiVirusJobsTest.started();
        File dir = new File(Environment.getExternalStorageDirectory(), "q");
        File a = AntiVirusJobsTest.write(dir, "a.com", EICAR);
        File b = AntiVirusJobsTest.write(dir, "b.bin", "KTS-RISKTOOL-SAMPLE");
        File c = AntiVirusJobsTest.write(dir, "c.com", EICAR);
        Quarantine q = AntivirusManager.getQuarantine();
        q.quarantineFile(a.getPath(), "EICAR-Test-File");
        q.quarantineFile(b.getPath(), "RiskTool.AndroidOS.KtsSample.a");
        q.quarantineFile(c.getPath(), "EICAR-Test-File");
        assertTrue(a.delete() && b.delete() && c.delete());

        s.app.startActivity(new Intent(s.app, SettingsMainActivity.class).putExtra("com.dorrarex.kts.gui.settings.number", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        s.idle();
        s.command("tap Quarantine");
        s.idle();
        String page = s.show();
        assertTrue(page, page.contains("a.com") && page.contains("Threat: EICAR-Test-File"));
        assertTrue(page, page.contains("b.bin") && page.contains("Threat: RiskTool.AndroidOS.KtsSample.a"));
        assertTrue(page, page.matches("(?s).*Quarantined \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d.*"));

        s.command("hold b.bin");
        s.command("tap Restore");
        assertTrue(b.exists() && !s.show().contains("b.bin"));
        s.command("hold a.com");
        s.command("tap Delete");
        s.command("tap #button1");
        assertFalse(s.show().contains("a.com"));
        assertEquals(1, q.getTotalSize());
        s.command("hold c.com");
        s.command("tap Delete all");
        s.command("tap #button1");
        assertTrue(s.show(), s.show().contains("No files in quarantine"));
        assertEquals(0, q.getTotalSize());
        assertFalse(a.exists() || c.exists());
    }
}
