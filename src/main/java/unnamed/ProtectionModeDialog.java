/*
 * Builds the single-choice protection-mode dialog and starts or stops the antivirus monitor behind
 * a progress task. List rows and stored setting values mirror each other as setting = 2 − row, so
 * setting 2 is the first row. ProtectionModeSelectListener changes the setting and calls
 * toggleAvMonitor when moving to or from setting 2. getProgress then does the start or stop,
 * onFinished drops setting 2 to 1 if the monitor is not active, and onDone clears busy and reports
 * the final setting.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.dorrarex.kts.R;

public final class ProtectionModeDialog implements AntiTheftFeatureHost {

	private Context context;
	boolean notifiable;
	private volatile boolean loading = false;
	boolean busy = false;
	ProtectionModeCallback listener;
	private ProgressTask progress;

    public ProtectionModeDialog(Context context, ProtectionModeCallback listener, boolean notify) {
		this.context = context;
		this.listener = listener;
		this.notifiable = true;
	}
	
	public final Dialog createDialog() {
		int setting = AppUtils.getSettingValue();
		// E.g. setting 2 checks row 0 and setting 0 checks row 2.
		int choice = 2 - setting;
		return new DialogBuilder(context)
            .setTitle(R.string.str_select_protection_mode_dialog_title)
            .setNegativeButton(R.string.str_select_protection_mode_dialog_btn_cancel,
                new DialogCancelListener(this))
            .setSingleChoiceItemsWithSubtitles(R.array.select_protection_mode_dialog_titles,
                R.array.select_protection_mode_dialog_subtitles,
                choice, new ProtectionModeSelectListener(this)).create();
	}
	
	final void toggleAvMonitor(boolean enable) {
		if (listener != null) {
			listener.onLoadStarted();
		}
		// Clicks in the dialog are ignored until onDone clears busy.
		busy = true;
		// Decides whether getProgress starts or stops the monitor.
		loading = enable;
		String message;
		if (loading) {
            message = context.getString(R.string.str_av_monitor_loading);
        } else {
            message = context.getString(R.string.str_av_monitor_unloading);
        }
		progress = new ProgressTask(context, this, 0, message);
		progress.show();
	}
	
	@Override
	public final int getProgress() {
		if (loading) {
			AntivirusManager.startMonitor();
		} else {
			AntivirusManager.stopMonitor();
		}
		// Reports completion once the start or stop call returns.
		return 100;
	}

	@Override
	public final void onFinished() {
		boolean lockRunning = AntivirusManager.isMonitorActive();
		// If setting 2 was chosen but the monitor did not come up, the stored mode falls back to
		// 1.
		if (AppUtils.getSettingValue() == 2 && !lockRunning) {
			AppUtils.setSettingValue(1);
		}
	}
	
	@Override
	public final void onDone() {
        busy = false;
		if (listener != null) {
			listener.onModeChanged(AppUtils.getSettingValue());
		}
	}
}
