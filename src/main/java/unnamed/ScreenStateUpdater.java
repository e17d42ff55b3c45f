package unnamed;

import android.content.Context;

import com.evvania.kmsdaemon.ScreenStateChangedReceiver;
import com.evvania.kmsshared.KMSApplication;

public final class ScreenStateUpdater implements Runnable {

	private Context context;

	public ScreenStateUpdater(ScreenStateChangedReceiver receiver, Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		KMSApplication application;
		try {
			application = (KMSApplication)context.getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// With the screen on, the update manager is signalled, if it exists.
		if (ScreenStateChangedReceiver.isScreenOn() && KMSApplication.updateManager != null) {
			KMSApplication.updateManager.showConfirmDialog();
		}
		if (application != null) {
			// The daemon pause flag follows the screen state: paused while the screen is on.
			application.setDaemonPaused(ScreenStateChangedReceiver.isScreenOn());
			// The privacy timeout runs while the screen is off (event 2) and is cleared when it comes on.
			application.onTrialStateChanged(ScreenStateChangedReceiver.isScreenOn());
		}
	}

}
