/*
 * Registers itself with TimeUpdatedReceiver when constructed, and on each time update refreshes
 * the status notifier if the bases' stale state has changed.
 */
package unnamed;

import com.evvania.kmsdaemon.TimeUpdatedReceiver;
import com.evvania.kmsshared.KMSApplication;

public final class TimeChangeListener implements TimeUpdateListener {

    public TimeChangeListener() {
        TimeUpdatedReceiver.addListener(this);
    }

    @Override
    public final void onTimeUpdate() {
        // Stale once no minutes remain; progress is reported only when the bases become fresh.
        boolean isBasesStale = AppUtils.getMinutesUntilBasesStale() <= 0;
        if (isBasesStale != StatusNotifier.isBasesExpired()) {
            StatusNotifier.refresh();
            if (!isBasesStale) {
                KMSApplication.taskScheduler.onProgress(4);
            }
        }
    }
}
