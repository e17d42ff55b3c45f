package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.privacyprotection.gui.FakeActivity;

/**
 * Brings FakeActivity to the front. The VoiceEvent argument is not kept.
 */
public final class FakeActivityLauncher implements Runnable {
    public FakeActivityLauncher(VoiceEvent voiceEvent) {
    }

    @Override
    public final void run() {
        Context appContext = KMSApplication.appContext;
        Intent intent = new Intent();
        intent.setClassName(appContext.getPackageName(), FakeActivity.class.getName());
        // NEW_TASK is required because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Start the activity three times, one second apart
        for (int i = 0; i < 3; i++) {
            appContext.startActivity(intent);
            try {
                // Blocks the calling thread for about three seconds in total, so run this off the
                // UI thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
