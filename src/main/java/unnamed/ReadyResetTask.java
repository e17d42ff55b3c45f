package unnamed;

import android.content.Context;

import java.util.TimerTask;

final class ReadyResetTask extends TimerTask
{
	private Context context;
	
	public ReadyResetTask(final Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		// Cancels the notification before clearing the flag, so a new scan notice is not shown and
		// then cancelled.
		AppUtils.cancelScanNotification(context);
		AppUtils.scanNotified.getAndSet(false);
	}

}
