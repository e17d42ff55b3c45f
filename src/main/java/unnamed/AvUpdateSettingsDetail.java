/*
 * Builds the antivirus database update page from UpdateSettings entry 3 in SettingsRegistry: a
 * header row with database info and an update button, plus update mode, day and time rows unless
 * autoUpdateAllowed is true. Mode, day and time are read from the settings on every use rather
 * than kept in fields, and every save goes through commitSettings, which saves and then reapplies
 * application settings. onRefresh rebuilds the rows when the license check changes its result.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.norsavia.antivirus.BasesStorage;
import com.evvania.kmsshared.DefaultActionHandler.Action;
import com.evvania.kmsshared.KMSApplication;

import java.util.TimeZone;
import java.util.Vector;

public final class AvUpdateSettingsDetail extends SettingsPage implements
		View.OnClickListener {
	/**
	 * True when the license type is 8; then buildItems adds only the header row.
	 */
	private boolean autoUpdateAllowed = KMSApplication.getInstance()
			.getLicenseSettings().getLicenseStatus().getLicenseType() == 8;

	/**
	 * Ignores its argument and returns the stored update-mode index; the day and time enabled
	 * conditions call it.
	 */
	static int access$2400(AvUpdateSettingsDetail avUpdateSettingsDetail) {
		return getUpdateModeIndex();
	}

	public AvUpdateSettingsDetail(LayoutInflater inflater,
			Fragment fragment) {
		super(inflater, fragment);
	}

	/**
	 * Shows the bases date and the grouped number only when the cloud timestamp is not -1 and the
	 * bases info reports priority; otherwise the header keeps its earlier text.
	 */
	private void refreshUpdateInfo() {
		AntivirusUpdateSettingItem updateItem = (AntivirusUpdateSettingItem) items
				.get(0);
		long newBasesCount = CloudInfoManager.getInstance()
				.getTimestamp();
		TimeStamp bases = BasesStorage.getInstance()
				.getBasesInfo();
		if ((newBasesCount != -1L) && (bases.isPriority()))
			updateItem
					.setUpdateInfo(
							DateUtils.formatDateTime(context, bases.getMillis(),
									DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_SHOW_YEAR
											| DateUtils.FORMAT_SHOW_TIME),
							AppUtils.formatGroupedNumber(newBasesCount));
	}

	@Override
	protected final View createContentView() {
		// buildItems must run first, because refreshUpdateInfo reads row 0.
		buildItems();
		refreshUpdateInfo();
		View contentView = inflater.inflate(
				R.layout.kts_settings_detail_description, null);
		setupList(contentView, items);
		return contentView;
	}

	private void buildItems() {
		items = new Vector<>(
				5);

		items
				.add(new AntivirusUpdateSettingItem(
						context
								.getString(R.string.settings_detail_avupdate_title),
						context
								.getString(R.string.settings_detail_avupdate_subtitle),
						null, false, context
								.getString(R.string.settings_detail_avupdate_button_text),
						this));
		// These rows land at positions 1 to 4 (caption, mode, day, time), matching the cases in
		// onItemClicked.
		if (!autoUpdateAllowed) {
			items.add(new CaptionItem(context
					.getString(R.string.str_av_update_params_additional_params_title)));

			FeatureVisibility fvOptions = new FeatureVisibility(1);
			items
					.add(new ClickableItem(context
							.getString(R.string.str_updater_settings_auto_update_title),
							getUpdateModeText(), true, fvOptions));

			FeatureVisibility fvCondition = new FeatureVisibility(2);

			// Day row enabled only in mode 0, time row in every mode except 2, each also gated by
			// fvCondition.
			UpdateDayEnabledCondition updateDayEnabledCondition = new UpdateDayEnabledCondition(
					this, fvCondition);
			UpdateTimeEnabledCondition updateTimeEnabledCondition = new UpdateTimeEnabledCondition(
					this, fvCondition);

			items.add(new ClickableItem(context
					.getString(R.string.str_updater_settings_update_day_title),
					getUpdateDayText(), true, updateDayEnabledCondition));

			items.add(new ClickableItem(context
					.getString(R.string.str_updater_settings_update_time_title),
					getUpdateTimeText(), true, updateTimeEnabledCondition));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Dialog createDialog(int id) {
		// Returns null for an unknown id; DIALOG_INFO (3005) shows the update-started dialog.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_AUTO_UPDATE_MODE: {
			AutoUpdateModeListener autoUpdateModeListener = new AutoUpdateModeListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(R.string.str_updater_settings_auto_update_title)
					.setSingleChoiceItems(R.array.auto_update_modes,
							getUpdateModeIndex(), autoUpdateModeListener)
					.setNegativeButton(
							R.string.str_updater_settings_auto_update_cancel,
							autoUpdateModeListener).create();
			break;
		}
		case DIALOG_WEEK_DAY: {
			WeekDayClickListener weekDayClickListener = new WeekDayClickListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(R.string.str_updater_settings_update_day_title)
					.setSingleChoiceItems(R.array.week_days,
							getUpdateDayIndex(), weekDayClickListener)
					.setNegativeButton(
							R.string.str_updater_settings_auto_update_cancel,
							weekDayClickListener).create();
			break;
		}

		case DIALOG_TIME:
			boolean is24HourFormat = DateFormat.is24HourFormat(context);
			dialog = new TimePickerDialog(fragment.getActivity(),
					new TimeSetListener(this), getUpdateHour(),
					getUpdateMinute(), is24HourFormat);
			break;

		case DIALOG_INFO:
			dialog = DialogFactory2.createUpdateStartedDialog(fragment
					.getActivity());
			break;
		}

		return dialog;
	}

	@Override
	protected final void onItemClicked(int position) {
		switch (position) {
		// Positions 2 to 4 exist only when the schedule rows were built.
		case 2:
			showDialog(DIALOG_AUTO_UPDATE_MODE);
			break;
		case 3:
			showDialog(DIALOG_WEEK_DAY);
			break;
		case 4:
			showDialog(DIALOG_TIME);
			break;
		}
	}

	@Override
	public final void onVisibilityChange(boolean visible) {
		if (visible) {
			// Re-reads the bases info and redraws the list each time the page becomes visible.
			refreshUpdateInfo();
			adapter.notifyDataSetChanged();
		}
		super.onVisibilityChange(visible);
	}

	final String getUpdateTimeText() {
		// E.g. 7:30 gives 27,000,000 ms; subtracting the zone offset makes local formatting print
		// 07:30.
		long time = (60 * (getUpdateHour() * 60 + getUpdateMinute()) * 1000);

		long offset = TimeZone.getDefault().getOffset(
				time);

		return DateUtils.formatDateTime(context, time - offset,
				DateUtils.FORMAT_SHOW_TIME);
	}

	private static int getUpdateHour() {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		// Slot 1 holds milliseconds since midnight; 27,000,000 is 450 minutes, so hour 7 here and
		// minute 30 in getUpdateMinute.
		long realTime = (Long) updateSettings.getValue(1);
		return (int) (realTime / 1000 / 60 / 60 % 24);
	}

	private static int getUpdateMinute() {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		long realTime = (Long) updateSettings.getValue(1);
		return (int) (realTime / 1000 / 60 % 60);
	}

	void saveUpdateTime(int hour, int minute) {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		// The int product peaks at 86,340,000 for 23:59, within int range before the cast.
		updateSettings.setValue(1,
				(long) (60 * (hour * 60 + minute) * 1000));
		commitSettings(updateSettings);
	}

	private static void commitSettings(UpdateSettings updateSettings) {
		updateSettings.save();
		reapplySettings();
	}

	private static void reapplySettings() {
		((KMSApplication) KMSApplication.appContext).reapplySettings();
	}

	final String getUpdateDayText() {
		return context.getResources().getStringArray(R.array.week_days)[getUpdateDayIndex()];
	}

	private static int getUpdateDayIndex() {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		int day = ((Integer) updateSettings.getValue(2))
				.intValue();
		// Slot 2 holds a Calendar day: Monday (2) maps to 0 and Sunday (1) to 6.
		return (day + 5) % 7;
	}

	void saveUpdateDay(int dayIndex) {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		// Inverse of getUpdateDayIndex: index 0 stores 2 (Monday), index 6 stores (7 % 7) + 1 = 1
		// (Sunday).
		updateSettings.setValue(2, (dayIndex + 1) % 7 + 1);
		commitSettings(updateSettings);
	}

	static int getUpdateModeIndex() {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		// Slot 3 holds the update mode as the dialog index itself.
		return ((Integer) updateSettings.getValue(3)).intValue();
	}

	final String getUpdateModeText() {
		String text = context
				.getString(R.string.str_updater_settings_auto_update_subtitle);
		text = String.format(text, context.getResources().getStringArray(
				R.array.auto_update_modes)[getUpdateModeIndex()]);
		return text;
	}

	final void saveUpdateMode(int modeId) {
		UpdateSettings updateSettings = (UpdateSettings) SettingsRegistry
				.getInstance().getSettings(3);

		updateSettings.setValue(3, modeId);
		commitSettings(updateSettings);
	}

	@Override
	public final void onClick(View v) {
		// Only the header's button1 starts a bases update; other views go to the base class.
		if (v.getId() == R.id.button1)
			((SettingsMainActivity) fragment.getActivity())
					.runAction(Action.ACTION_AV_UPDATE_BASES);
		else
			super.onClick(v);
	}

	private static final int DIALOG_AUTO_UPDATE_MODE = 0;
	private static final int DIALOG_WEEK_DAY = DIALOG_AUTO_UPDATE_MODE + 1;
	private static final int DIALOG_TIME = DIALOG_WEEK_DAY + 1;
	private static final int DIALOG_INFO = 3005;

	@Override
	public final int getLayoutId() {
		return R.raw.kts_avupdatesettings;
	}

	@Override
	public final int getPageId() {
		return 4;
	}

	@Override
	protected final void onRefresh() {
		// Repeats the license test; rows are rebuilt only when the result differs from the stored
		// one.
		boolean autoUpdateAllowed = KMSApplication
				.getInstance()
				.getLicenseSettings()
				.getLicenseStatus().getLicenseType() == 8;
		if (autoUpdateAllowed != this.autoUpdateAllowed) {
			this.autoUpdateAllowed = autoUpdateAllowed;
			buildItems();
			// The rebuilt rows are a new list, which the adapter is given.
			adapter.setItems(items);
		}
	}
}
