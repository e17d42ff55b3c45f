package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules the portal sync rests on: the interval the portal gives ("[d.]hh:mm:ss") and its codes 11, 12, 100. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalRulesTest {
    static String reply;

    /** Minutes from now to the next sync (alarm event 6), or -1 when none is set. */
    static long next() {
        com.evvania.kmsshared.alarmscheduler.AlarmEvent e = KMSApplication.taskScheduler.events.getEvent(6);
        return e == null ? -1 : Math.round((e.getNextUTCDate().getTime() - System.currentTimeMillis()) / 60000.0);
    }

    static void sync(CommandSyncTask t, String json, long minutes) {
        reply = json;
        t.run();
        assertEquals(json, minutes, next());
    }

    @Test
    public void theNextSyncFollowsTheIntervalAndTheCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftSettings2 at = SettingsRegistry.getActivationSettings();
        at.setWebRegSyncId("s1"); // as PortalClient.storeSynchronizationId keeps it after registration
        PortalClient c = new PortalClient("https://p/", new PortalTransport() {
            public Context getContext() {
                return app;
            }

            public JSONObject sendRequest(String url, JSONObject p, boolean t, String u, String i) {
                try {
                    return new JSONObject(reply);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        CommandSyncTask t = new CommandSyncTask(c, items -> { }, r -> { }, () -> { });
        sync(t, "{ResultCode:0,SyncInterval:'1.02:03:00',TotalActionCount:0}", 1563);
        sync(t, "{ResultCode:0,SyncInterval:'00:45:00',TotalActionCount:0}", 45);
        // under a minute, not the form, or none: 5 minutes
        sync(t, "{ResultCode:0,SyncInterval:'00:00:30',TotalActionCount:0}", 5);
        sync(t, "{ResultCode:0,SyncInterval:'45',TotalActionCount:0}", 5);
        sync(t, "{ResultCode:0,TotalActionCount:0}", 5);
        // maintenance: later by 10 minutes, up to an hour
        sync(t, "{ResultCode:100,SyncInterval:'00:20:00'}", 30);
        sync(t, "{ResultCode:100,SyncInterval:'00:55:00'}", 55);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // not activated: the notice (once the wizard is done), and syncing goes on
        ((WizardSettings) SettingsRegistry.getInstance().getSettings(10)).setValue(1, true);
        sync(t, "{ResultCode:11,SyncInterval:'00:30:00'}", 30);
        assertNotNull(shadowOf(nm).getNotification(9));
        // expired: the notice, syncing stops and the notice comes back daily (event 17)
        sync(t, "{ResultCode:12,SyncInterval:'00:30:00'}", -1);
        assertNotNull(shadowOf(nm).getNotification(8));
        assertNotNull(KMSApplication.taskScheduler.events.getEvent(17));
    }
}
