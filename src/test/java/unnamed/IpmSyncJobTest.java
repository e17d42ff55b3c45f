package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.components.ipm.IpmMessageState;
import com.dorrarex.kts.host.MessageServer;
import com.dorrarex.kts.start.AppStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Message sync from the start: once the licence agreement is accepted the app asks the message
 * server stand-in, unpacks the new content, shows what is due, queues what is scheduled, leaves
 * out what is for another licence and skips a bad archive.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpmSyncJobTest {

    @Test
    public void syncAndSchedule() throws Exception {
        AppStart.Session s = AppStart.Session.start(null);
        MessageServer server = MessageServer.start();
        // The scheduled message of the stand-in's folder starts two minutes after it is served:
        // here ten seconds, so that the clock passes it soon.
        server.shiftDates(-110000);
        s.command("tap Continue");
        MessageDatabase db = new MessageDatabase(s.app);
        File ipm = s.app.getDir("ipm", 0);
        for (long until = System.currentTimeMillis() + 60000; System.currentTimeMillis() < until && !new File(ipm, "IPM_QUEUE.dat").exists(); ) s.idle();

        assertFalse(server.lastRequest.get("mMachineId").isEmpty());
        assertEquals("None", server.lastRequest.get("license.mType"));
        List<String> titles = new ArrayList<>();
        for (Object m : db.getAllMessages()) titles.add(((IpmMessage) m).title);
        assertEquals(List.of("Test message: check your settings"), titles);
        assertTrue(new File(ipm, "news-now/news.html").exists());
        // The scheduled one waits in the queue for its show and hide dates (the news event asks
        // for the first); the one for commercial licences is not queued.
        IpmNewsQueue queue = ((IpmSyncManager) IpmSyncManager.getInstance()).syncScheduler;
        List<String> queued = new ArrayList<>();
        for (Object state : queue.pendingStates.values()) queued.add(((IpmMessageState) state).getNewsId());
        assertEquals(List.of("news-later", "news-later"), queued);
        // The bad archive left nothing to show.
        assertFalse(new File(ipm, "broken").exists());

        // The clock passes the scheduled date: the news event shows it.
        Thread.sleep(Math.max(0, IpmSyncManager.getInstance().getLastSyncTime().getTime() - System.currentTimeMillis()));
        s.command("clock 1");
        titles.clear();
        for (Object m : db.getAllMessages()) titles.add(((IpmMessage) m).title);
        assertEquals(List.of("Test message: check your settings", "Test message: scheduled alert"), titles);
        assertEquals(1, queue.pendingStates.size());
        server.shiftDates(0);
    }
}
