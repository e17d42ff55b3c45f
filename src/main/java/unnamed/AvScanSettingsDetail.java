/*
 * Builds the antivirus scan settings page, a ten-row list backed by AntivirusScanSettings entry 0
 * in SettingsRegistry. createContentView copies the stored values into the page's index fields,
 * and adjustTitle formats each row's subtitle from those fields. Clicking a row opens a dialog
 * from createDialog; its listener writes the choice back to the field and the settings, then
 * re-formats the row through adjustTitle. The ID_ constants double as list positions, so the row
 * order here and the literal positions used by the listeners must stay in step.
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
import com.evvania.kmsshared.KMSApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public final class AvScanSettingsDetail extends SettingsPage {
	/**
	 * Selected entry of the object-type array, loaded from setting 0 and changed by
	 * ObjectTypesClickListener.
	 */
	int objectTypeIndex = 0;

	public AvScanSettingsDetail(LayoutInflater inflater,
			Fragment fragment) {
		super(inflater, fragment);
	}

	/**
	 * Threat-action, scan-mode and week-day indices plus the scan hour and minute, loaded in
	 * createContentView and rewritten by the dialog listeners.
	 */
	int actionIndex = 0;
	int scanModeIndex = 0;
	int dayIndex = 0;
	int hour = 0;
	int minute = 0;

	@Override
	protected final String adjustTitle(int which, String title) {
		switch (which) {

		case ID_OBJECT_TYPE:
			title = String
					.format(title,
							context.getResources()
									.getStringArray(
											R.array.scan_checked_object_types)[objectTypeIndex]);
			break;

		case ID_CURE:
			title = String.format(
					title,
					context.getResources().getStringArray(
							R.array.virus_action_types)[actionIndex]);
			break;

		case ID_SCAN_MODE:
			title = String.format(
					title,
					context.getResources().getStringArray(
							R.array.auto_scan_modes)[scanModeIndex]);
			break;

		case ID_DAY:
			title = String.format(title,
					context.getResources().getStringArray(R.array.week_days)[dayIndex]);
			break;

		case ID_TIME: {
			// Minutes since midnight in milliseconds, e.g. 09:30 gives 570 × 60,000 = 34,200,000;
			// even 23:59 stays within int range.
			long time = (60 * (hour * 60 + minute) * 1000);
			// formatDateTime shows local time, so subtracting the zone offset makes it print the
			// stored clock time: at UTC+2 the instant becomes 07:30 UTC and displays as 09:30.
			long offset = TimeZone.getDefault().getOffset(
					time);
			title = String.format(title, DateUtils.formatDateTime(context,
					time - offset, DateUtils.FORMAT_SHOW_TIME));
			break;
		}
		}
		return title;
	}

	@Override
	protected final View createContentView() {
		// Settings slots: 0 object type, 1 cure allowed, 2 threat action, 3 scan mode, 4 scan time
		// in ms since midnight, 5 Calendar day of week, 6 flag that the schedule still needs
		// seeding.
		AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
				.getInstance().getSettings(0);

		objectTypeIndex = (Integer) settings
				.getValue(0);
		boolean cureAllowed = (Boolean) settings
				.getValue(1);
		actionIndex = (Integer) settings.getValue(2);
		scanModeIndex = (Integer) settings
				.getValue(3);
		boolean isPeriodReseted = (Boolean) settings
				.getValue(6);

		// scan period is not set yet: start from the current day and time
		if (isPeriodReseted) {
			GregorianCalendar now = new GregorianCalendar();
			int nowDayOfWeek = now.get(Calendar.DAY_OF_WEEK);
			int nowHour = now.get(Calendar.HOUR_OF_DAY);
			// The stored minute is one before the current one, e.g. 14:05 stores (14 × 60 + 4) ×
			// 60,000 = 50,640,000.
			int nowMinutes = now.get(Calendar.MINUTE) - 1;

			long scanTime = (nowHour * 60 + nowMinutes) * 60 * 1000;

			// Clearing slot 6 before saving makes this seeding run only once.
			settings.setValue(6, Boolean.valueOf(false));
			settings.setValue(5, Integer.valueOf(nowDayOfWeek));
			settings.setValue(4, Long.valueOf(scanTime));
			settings.save();
		}

		int day = (Integer) settings.getValue(5);
		// Maps Calendar days to array positions: Monday (2) gives 0, Saturday (7) gives 5 and
		// Sunday (1) gives 6; ScanDayClickListener applies the inverse.
		dayIndex = (day + 5) % 7;

		long scanTime = (Long) settings.getValue(4);

		// Splits the stored milliseconds back into clock fields, e.g. 50,640,000 is 844 minutes,
		// so minute 4 and hour 14.
		minute = (int) (scanTime / 1000 / 60 % 60); // minutes
		hour = (int) (scanTime / 1000 / 60 / 60 % 24); // hours

		// Exactly ten rows; this order fixes the positions named by the ID_ constants, with
		// caption rows at 1, 3 and 6 filling the gaps.
		items = new Vector<>(10);

		items.add(new HeaderItem(context
				.getString(R.string.settings_detail_avscan_title),
				adjustTitle(ID_HEADER, context
						.getString(R.string.settings_detail_avscan_subtitle)),
				context.getString(R.string.str_av_permanent_protection_recommendation), false));

		items.add(new CaptionItem(context
				.getString(R.string.str_av_scan_params_scan_area_title)));

		// FeatureVisibility objects also serve as the rows' enabled conditions.
		FeatureVisibility fvObjectTypes = new FeatureVisibility(
				15);
		items.add(new ClickableItem(
				context.getString(R.string.str_av_scan_object_types_objects_title),
				adjustTitle(ID_OBJECT_TYPE, context
						.getString(R.string.str_av_scan_object_types_objects_subtitle)),
				true, fvObjectTypes));

		items.add(new CaptionItem(context
				.getString(R.string.str_av_scan_params_threat_action_title)));

		FeatureVisibility fvCheckBox = new FeatureVisibility(
				14);

		items.add(new CheckBoxItem(
				context.getString(R.string.str_av_scan_cure_params_cure_title),
				adjustTitle(ID_CHECK_CURE, context
						.getString(R.string.str_av_scan_cure_params_cure_subtitle)),
				cureAllowed, fvCheckBox));

		items.add(new ClickableItem(
				context.getString(R.string.str_av_scan_cure_params_cure_notpossible_title),
				adjustTitle(ID_CURE, context
						.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)),
				true, fvCheckBox));

		items.add(new CaptionItem(context
				.getString(R.string.str_av_scan_params_autoscan_title)));

		FeatureVisibility fvAutoscan = new FeatureVisibility(
				17);

		items.add(new ClickableItem(context
				.getString(R.string.str_av_scan_params_scantime_title),
				adjustTitle(ID_SCAN_MODE, context
						.getString(R.string.str_av_scan_params_scantime_subtitle)),
				true, fvAutoscan));

		// The day row also needs scan mode 0 and the time row any mode except 2;
		// ScanModeClickListener toggles rows 8 and 9 with the same tests.
		AutoScanEnabledCondition autoscanDayEnabledCondition = new AutoScanEnabledCondition(
				this, fvAutoscan);
		ScanModeNotManualCondition scanModeNotManualCondition = new ScanModeNotManualCondition(
				this, fvAutoscan);

		items.add(new ClickableItem(context
				.getString(R.string.str_av_scan_params_scantime_day_title),
				adjustTitle(ID_DAY, context
						.getString(R.string.str_av_scan_params_scantime_day_subtitle)),
				true, autoscanDayEnabledCondition));

		items.add(new ClickableItem(context
				.getString(R.string.str_av_scan_params_scantime_time_title),
				adjustTitle(ID_TIME, context
						.getString(R.string.str_av_scan_params_scantime_time_subtitle)),
				true, scanModeNotManualCondition));

		View contentView = inflater.inflate(
				R.layout.kts_settings_detail_description, null);
		setupList(contentView, items);

		return contentView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Dialog createDialog(int id) {
		// Returns null for any id that is not a DIALOG_ constant. Each single-choice list starts
		// at the current index, and one listener receives both item taps and the negative button,
		// whose negative value the listeners ignore.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_OBJECT_TYPE: {
			ObjectTypesClickListener objectTypesClickListener = new ObjectTypesClickListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(
							R.string.str_av_scanned_objects_types_dialog_title)
					.setSingleChoiceItems(R.array.scan_checked_object_types,
							objectTypeIndex, objectTypesClickListener)
					.setNegativeButton(
							R.string.str_av_scanned_objects_types_dialog_cancel,
							objectTypesClickListener).create();
			break;
		}

		case DIALOG_VIRUS_ACTION: {
			VirusActionClickListener virusActionClickListener = new VirusActionClickListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(R.string.str_av_virus_found_action_dialog_title)
					.setSingleChoiceItems(R.array.virus_action_types,
							actionIndex, virusActionClickListener)
					.setNegativeButton(
							R.string.str_av_virus_found_action_dialog_cancel,
							virusActionClickListener).create();
			break;
		}

		case DIALOG_SCAN_MODE: {
			ScanModeClickListener scanModeClickListener = new ScanModeClickListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(R.string.str_av_scan_mode_dialog_title)
					.setSingleChoiceItems(R.array.auto_scan_modes,
							scanModeIndex, scanModeClickListener)
					.setNegativeButton(R.string.str_av_scan_mode_dialog_cancel,
							scanModeClickListener).create();
			break;
		}

		case DIALOG_DAY: {
			ScanDayClickListener scanDayClickListener = new ScanDayClickListener(
					this);
			dialog = new DialogBuilder(fragment.getActivity())
					.setTitle(R.string.str_av_scan_day_dialog_title)
					.setSingleChoiceItems(R.array.week_days, dayIndex,
							scanDayClickListener)
					.setNegativeButton(R.string.str_av_scan_day_dialog_cancel,
							scanDayClickListener).create();
			break;
		}

		case DIALOG_TIME:
			// The picker opens at the loaded hour and minute and follows the device's 12/24-hour
			// preference.
			boolean is24HourFormat = DateFormat.is24HourFormat(fragment
					.getActivity());
			dialog = new TimePickerDialog(fragment.getActivity(),
					new ScanTimeSetListener(this), hour, minute, is24HourFormat);
			break;
		}

		return dialog;
	}

	@Override
	protected final void onItemClicked(int position) {
		// Positions match the ID_ constants; header and caption rows hit no case and do nothing.
		switch (position) {
		case ID_CURE:
			showDialog(DIALOG_VIRUS_ACTION);
			break;

		case ID_CHECK_CURE: {
			AntivirusScanSettings settings = (AntivirusScanSettings) SettingsRegistry
					.getInstance().getSettings(0);

			// The checkbox state is only saved, without the application-wide reapply that
			// commitSettings adds.
			settings.setValue(1, Boolean.valueOf(isItemChecked(position)));
			settings.save();
			break;
		}

		case ID_OBJECT_TYPE:
			showDialog(DIALOG_OBJECT_TYPE);
			break;

		case ID_SCAN_MODE:
			showDialog(DIALOG_SCAN_MODE);
			break;

		case ID_DAY:
			showDialog(DIALOG_DAY);
			break;

		case ID_TIME:
			showDialog(DIALOG_TIME);
			break;

		}

	}

	@Override
	public final void onVisibilityChange(boolean visible) {
		// On showing, only the object-type and threat-action subtitles are re-formatted from the
		// current fields.
		if (visible) {
			setItemText(ID_OBJECT_TYPE, adjustTitle(ID_OBJECT_TYPE, context
					.getString(R.string.str_av_scan_object_types_objects_subtitle)));
			setItemText(ID_CURE, adjustTitle(ID_CURE, context
					.getString(R.string.str_av_scan_cure_params_cure_notpossible_subtitle)));
		}
		super.onVisibilityChange(visible);
	}

	private static final int DIALOG_OBJECT_TYPE = 1;
	private static final int DIALOG_VIRUS_ACTION = DIALOG_OBJECT_TYPE + 1;
	private static final int DIALOG_SCAN_MODE = DIALOG_VIRUS_ACTION + 1;
	private static final int DIALOG_DAY = DIALOG_SCAN_MODE + 1;
	private static final int DIALOG_TIME = DIALOG_DAY + 1;
	/**
	 * Row positions: header 0, object type 2, cure checkbox 4, threat action 5, scan mode 7, day
	 * 8, time 9.
	 */
	private static final int ID_HEADER = 0;
	private static final int ID_OBJECT_TYPE = ID_HEADER + 2;
	private static final int ID_CHECK_CURE = ID_OBJECT_TYPE + 2;
	private static final int ID_CURE = ID_CHECK_CURE + 1;
	private static final int ID_SCAN_MODE = ID_CURE + 2;
	private static final int ID_DAY = ID_SCAN_MODE + 1;
	private static final int ID_TIME = ID_DAY + 1;

	/**
	 * Saves and then asks the application to reapply all settings; the day, mode and time
	 * listeners use this, while the object-type and action listeners only save.
	 */
	static void commitSettings(AntivirusScanSettings settings) {
		settings.save();
		reapplySettings();
	}

	private static void reapplySettings() {
		((KMSApplication) KMSApplication.appContext).reapplySettings();
	}

	@Override
	public final int getPageId() {
		return 3;
	}

	@Override
	public final int getLayoutId() {
		return R.raw.kts_avscansettings;
	}
}
