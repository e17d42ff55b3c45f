/*
 * Wraps KMSEnterCodeActivity.updateScreen for one activity in a Runnable, so the screen refresh
 * can be handed to anything that runs Runnables.
 */
package unnamed;

import com.evvania.gui.KMSEnterCodeActivity;

public final class EnterCodeUpdateTask implements Runnable {
    private KMSEnterCodeActivity activity;

    public EnterCodeUpdateTask(KMSEnterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KMSEnterCodeActivity.updateScreen(activity);
    }
}
