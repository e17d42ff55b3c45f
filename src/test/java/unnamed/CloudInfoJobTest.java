package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.host.MessageServer;
import com.dorrarex.kts.start.AppStart;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The threat count: after a bases update the app asks the cloud statistics (CloudInfoService, its
 * native stand-in asking the local stand-in server) through CloudInfoManager, keeps the number and
 * shows it on the update settings page; with no answer it keeps the last one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudInfoJobTest {

    @Test
    public void threatCount() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        MessageServer server = MessageServer.start();
        // The licence agreement accepted: the app starts its services, the engine with its bases.
        s.command("tap Continue");
        for (int i = 0; i < 10; i++) s.idle();
        long listed = Files.readAllLines(new File(server.folder(), "threats.txt").toPath()).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).count();

        // What BasesDownloadTask does after an update.
        CloudInfoManager.getInstance().refreshCloudInfo();
        assertEquals(listed, CloudInfoManager.getInstance().getTimestamp());
        assertEquals(listed, SettingsRegistry.getCoreSettings().getLastKnownThreatsCount());

        // No answer (-1): the last count stays.
        String url = System.clearProperty("kts.cloudinfo.url");
        try {
            CloudInfoManager.getInstance().refreshCloudInfo();
        } finally {
            System.setProperty("kts.cloudinfo.url", url);
        }
        assertEquals(listed, CloudInfoManager.getInstance().getTimestamp());

        s.command("open com.dorrarex.kts.gui.settings.SettingsMainActivity");
        // Shown on the update settings page.
        s.command("tap Update");
        String page = s.show();
        assertTrue(page, page.contains("Database records: " + listed));
    }
}
