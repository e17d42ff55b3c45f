/*
 * Base presenter for a KMSBaseActivity screen. It keeps the activity, and it fetches the license
 * service from the application when it is built. It stores a pending result from onResult and acts
 * on it at the next onPageShow, then listens for event 13 until onPageHide. A license change
 * stores the new LicenseData and posts a PresenterRunnable so that onStateChanged runs on the UI
 * thread for subclasses. createDialog maps dialog ids 3000 to 3005 to DialogFactory2 dialogs, and
 * showStatusDialog chooses between ids 3002 and 3003 from the BrowserInfo status.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MotionEvent;

import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;

public abstract class ActivityPresenter implements LicenseObserver, ProtectionModeCallback,
                MainMenuCallbacks, ResultCallback2 {

	/**
	 * -1 means no pending result. onResult sets it and onPageShow reads it and resets it.
	 */
	private int pendingAction = -1;

	protected LicenseData state;
	protected KMSBaseActivity activity;
	protected LicenseService navigator_;
	protected DefaultActionHandler actionHandler;

	public ActivityPresenter(KMSBaseActivity activity) {
		this.activity = activity;
		// The cast requires the application context to be a KMSApplication, otherwise construction
		// throws ClassCastException.
		navigator_ = ((KMSApplication) KMSApplication.appContext).getLicenseSettings();
	}

	protected final void setActionHandler(DefaultActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onResult(int result) {
		// The value is only stored here. It has no effect until the next onPageShow.
		pendingAction = result;
	}

	@Override
	public final void onLoadStarted() {
	}

	@Override
	public final void onRelease() {
	}

	@Override
	public void onPageShow() {
		// Result 2 triggers a status check when shown, and the pending value is always cleared
		// afterward.
		if (pendingAction == 2) {
			showStatusDialog();
		}
		pendingAction = -1;
		// The presenter listens for event 13 only while shown and stops again when hidden.
		navigator_.registerObserver(this, 13);
	}

	@Override
	public void onPageHide() {
		navigator_.unregisterObserver(13);

	}

	@Override
	public final boolean dispatchTouch(MotionEvent event) {
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean tabVisible) {
	}

	@Override
	public final void prepareMenu(Menu menu) {
	}

	public void applyConfiguration(Configuration configuration) {
	}

	public boolean onCommand(int commandId) {
		return false;
	}

	/**
	 * A new BrowserInfo is loaded from the package manager on each call, so the status is never
	 * cached.
	 */
	protected final BrowserInfo getStatus() {
		return BrowserInfo.load(activity.getPackageManager(), activity.getBaseContext());
	}

	private void showStatusDialog() {
		int status = getStatus().status;
		// Example: status 2 shows dialog 3002, the secondary-mode dialog, and status 1 shows 3003,
		// the primary-mode dialog. Any other status shows nothing.
		if (status == 2) {
			activity.showDialog(3002);
		} else if (status == 1) {
			activity.showDialog(3003);
		}
	}

	/**
	 * Ids not in the switch return null. The two mode dialogs get this presenter as their
	 * ResultCallback2, so their choice comes back through onResult.
	 */
	public Dialog createDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 3000:
			dialog = DialogFactory2.createAvScanDialog(activity);
			break;
		case 3004:
			dialog = DialogFactory2.createQuizDialog(activity);
			break;
		case 3003:
			dialog = DialogFactory2.createPrimaryModeDialog((Activity) activity, this);
			break;
		case 3002:
			dialog = DialogFactory2.createSecondaryModeDialog(activity, this);
			break;
		case 3005:
			dialog = DialogFactory2.createUpdateStartedDialog(activity);
			break;
		}

		return dialog;
	}

	public boolean isAllowed() {
		return true;
	}

	@Override
	public final void onModeChanged(int result) {
		StatusNotifier.refresh();
		WidgetUpdater.updateWidget(activity);
	}

	@Override
	public final void onLicenseChanged(final LicenseData state) {
		this.state = state;
		// The state is stored before the runnable is posted, so onStateChanged on the UI thread
		// can read it even when the license event arrives on another thread.
		activity.runOnUiThread(new PresenterRunnable(this));
	}

	/**
	 * Empty hook that subclasses override. It always runs on the UI thread.
	 */
	protected void onStateChanged() {
	}
}
