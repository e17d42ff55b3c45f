/*
 * Builds and runs the "additional" settings page: createContentView fills two parallel lists,
 * items with the rows and itemTypes with a type code 0 to 12 for each row, and onItemClicked looks
 * up a row's type code to choose its action. The reports row (type 11) is made once and then
 * inserted into or removed from both lists by loadItems, so later code finds rows by type code
 * rather than by position. Flags stored in GeneralSettings are read and written while holding the
 * lock on GeneralSettings.class.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsGroupsFragment;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.additional.gui.AboutActivity;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.gui.widget.KMSWidget;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.selfprotection.gui.UninstallActivity;

import java.util.ArrayList;
import java.util.Vector;

public final class AdditionalSettingsPage extends SettingsPage {
	/**
	 * Entry i holds the type code of row i in items; every add or remove must touch both lists at
	 * the same index, or getItemType would map clicks to the wrong action.
	 */
	private ArrayList itemTypes;
	/**
	 * Created once in createContentView and reused by showReportsItem, so toggling visibility
	 * never builds a new row.
	 */
	private ClickableItem reportsItem;
	/**
	 * Position the reports row takes when shown; it is set once, to the row count before it is
	 * added (11 rows, so 11).
	 */
	private int reportsIndex;
	private boolean reportsVisible;
	
	public AdditionalSettingsPage(LayoutInflater inflater, Fragment fragment) {
		super(inflater, fragment);
	}

	@Override
	public final Vector loadItems(boolean visible) {
		// The lists change only when the flag flips: with reportsVisible true, loadItems(true)
		// returns items unchanged, while loadItems(false) removes the row and stores false.
		if (visible != reportsVisible) {
			reportsVisible = visible;
			if (reportsVisible == false) {
				hideReportsItem(11);
			} else {
				showReportsItem(11);
			}
		}
		
		return items;
	}

	private void hideReportsItem(int itemType) {
		// Looks the row up by type code 11, whatever argument is passed, and removes the same
		// index from both lists so they stay aligned.
		int index = indexOfItemType(11);
		items.remove(index);
		itemTypes.remove(index);
	}

	private void showReportsItem(int itemType) {
		// Puts the saved row back at its recorded index in both lists, which places it before the
		// about row again.
		int index = reportsIndex;
		ClickableItem item = reportsItem;
		items.add(index, item);
		itemTypes.add(index, Integer.valueOf(11));
	}
	
	@Override
	protected final View createContentView() {
		// Both lists are rebuilt from scratch; the Vector's initial capacity of 13 matches the 13
		// possible rows.
		itemTypes = new ArrayList();
		items = new Vector(13);		
		GeneralSettings mSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
		boolean isNotification;
		boolean isSounds;
		boolean isWidgetEnabled;
		boolean isShowIpmInfoMessages;
		// The four flags are read under the same lock the click handlers hold while writing and
		// saving them.
		synchronized (GeneralSettings.class) {
			isNotification = mSettings.isNotifications();
			isSounds = mSettings.isSounds();
			isWidgetEnabled = mSettings.isWidgetEnabled();
			isShowIpmInfoMessages = mSettings.isShowIpmInfoMessages();
		}
		// Sets the initial state that loadItems later compares against; on a narrow screen the
		// reports row is listed from the start.
		reportsVisible = SettingsGroupsFragment.isNarrowScreen(fragment.getActivity());
		
		items.add(new InfoItem(R.drawable.settings_group_additional_grey, context.getString(R.string.str_additional_header_title), context.getString(R.string.str_additional_header_description)));
		itemTypes.add(Integer.valueOf(0));
		items.add(new CaptionItem(context.getString(R.string.str_additional_license_caption_title)));
		itemTypes.add(Integer.valueOf(1));
		items.add(new LicenseItem(getLicenseSummary()));
		itemTypes.add(Integer.valueOf(2));
		items.add(new CaptionItem(context.getString(R.string.str_additional_params_caption_title)));
		itemTypes.add(Integer.valueOf(3));
		items.add(new CheckBoxItem(context.getString(R.string.str_additional_notifications_enabled_title), context.getString(R.string.str_additional_notifications_enabled_subtitle), isNotification));
		itemTypes.add(Integer.valueOf(4));
		items.add(new CheckBoxItem(context.getString(R.string.str_additional_sound_enabled_title), context.getString(R.string.str_additional_sound_enabled_subtitle), isSounds));
		itemTypes.add(Integer.valueOf(5));

		items.add(new CheckBoxItem(context.getString(R.string.str_additional_widget_title), context.getString(R.string.str_additional_widget_subtitle), isWidgetEnabled));
		itemTypes.add(Integer.valueOf(6));
		items.add(new CheckBoxItem(context.getString(R.string.str_additional_ipm_info_enabled_title), context.getString(R.string.str_additional_ipm_info_enabled_subtitle), isShowIpmInfoMessages));
		itemTypes.add(Integer.valueOf(7));

		items.add(new ClickableItem(context.getString(R.string.str_additional_change_secret_code_title), null, false));
		itemTypes.add(Integer.valueOf(8));
		items.add(new ClickableItem(context.getString(R.string.str_additional_remove_app_title), null, false));
		itemTypes.add(Integer.valueOf(9));
		items.add(new CaptionItem(context.getString(R.string.str_additional_information_caption)));
		itemTypes.add(Integer.valueOf(10));
		// The reports item is only listed while reportsVisible is set
		reportsItem = new ClickableItem(context.getString(R.string.str_additional_reports_title), null, false);
		// Recorded before the add, so it holds the row's index whether or not it is listed now.
		reportsIndex = items.size();
		if (reportsVisible) {
			items.add(reportsItem);
			itemTypes.add(Integer.valueOf(11));
		}
		items.add(new ClickableItem(context.getString(R.string.str_about_title), null, false));
		itemTypes.add(Integer.valueOf(12));
		View view = inflater.inflate(R.layout.kts_settings_detail_description, null);
		setupList(view, items);
		return view;
	}

	/**
	 * Title of the licence row: the licence type as the licence information screen names it, or
	 * the free version.
	 */
	private String getLicenseSummary() {
		int id;
		// Maps the stored license type to a title; any code outside 1, 2, 3, 4 and 8 falls back to
		// the unknown-type string.
		switch (app.getLicenseSettings().getLicenseStatus().getLicenseType()) {
			case 1: id = R.string.str_license_type_commercial; break;
			case 2: id = R.string.str_license_type_beta; break;
			case 3: id = R.string.str_license_type_trial; break;
			case 4: id = R.string.str_license_type_testing; break;
			case 8: id = R.string.str_main_menu_av_free_title; break;
			default: id = R.string.str_license_type_unknown; break;
		}
		return context.getString(id);
	}

	@Override
	public final Dialog createDialog(int i) {
		Dialog dialog = null;
		switch (i) {
			// Id 100 is the widget prompt shown after the widget toggle; any other id returns
			// null.
			case 100:
				dialog = new DialogBuilder(context).setTitle(R.string.str_widget_settings_enable_prompt_title)
						.setMessage(R.string.str_widget_settings_enable_prompt)
						.setPositiveButton(R.string.str_widget_settings_enable_prompt_ok, null).create();
				break;
		}
		return dialog;
	}

	@Override
	protected final void onItemClicked(int itemNum) {
		// Starts true so that case 5 can store the inverse of the saved sound flag.
		boolean isChecked = true;
		Activity activity;

		// Switching on the type code rather than the position keeps each action tied to its row
		// whether or not the reports row is present.
		switch (getItemType(itemNum)) {
		case 2:
			// The license row opens the wizard at step 1.
			Intent intent = new Intent(fragment.getActivity(), WizardActivity.class);
			intent.putExtra("com.kspersky.kts.gui.wizard.stepnumber", 1);
			fragment.getActivity().startActivity(intent);
			break;

		case 4:
			toggleOption(itemNum);
			break;

		case 5:
			// Flips the saved value instead of reading the checkbox: saved true stores false,
			// saved false keeps isChecked true and stores it.
			GeneralSettings mSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
			synchronized (GeneralSettings.class) {
				if (mSettings.isSounds()) {
					isChecked = false;
				}
				mSettings.setSounds(isChecked);
				mSettings.save();
			}
			break;

		case 6:
			// Unlike case 5, this reads the checkbox state, saves it, and refreshes the widget
			// before changing the widget component.
			isChecked = isItemChecked(itemNum);

			mSettings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
			synchronized (GeneralSettings.class) {
				mSettings.setWidgetEnabled(isChecked);
				mSettings.save();
			}

			WidgetUpdater.updateWidget(context);
			ComponentName mComponentName;
			if (isChecked) {
				mComponentName = new ComponentName(this.context, KMSWidget.class.getName());
				// With PackageManager's values, 1 enables the widget component, 2 in the other
				// branch disables it, and flag 1 keeps the app from being killed.
				this.context.getPackageManager().setComponentEnabledSetting(mComponentName, 1, 1);
			} else {
				mComponentName = new ComponentName(this.context, KMSWidget.class.getName());
				this.context.getPackageManager().setComponentEnabledSetting(mComponentName, 2, 1);

			}

			showDialog(100);

			break;

		case 7:
		    ((SettingsMainActivity) fragment.getActivity()).
		        runAction(DefaultActionHandler.Action.ACTION_TOGGLE_SHOW_IPM_MESSAGES);			
			break;

		case 8:
			updateItemStates();
			break;

		case 9:
			activity = fragment.getActivity();
			activity.getApplication();
			Intent mIntent = new Intent(fragment.getActivity(), com.evvania.selfprotection.gui.UninstallActivity.class);
			// The flag is cleared before the uninstall screen opens; onShow checks it when this
			// page is shown again.
			KMSApplication.setSdkFlag(false);
			mIntent.putExtra("com.evvania.UninstallActivity.launchedFromAd", true);
			fragment.getActivity().startActivity(mIntent);
			break;

		case 11:
			((SettingsGroupsFragment) (fragment.getFragmentManager().findFragmentById(R.id.titles)))
					.showGroup(9);
			break;

		case 12:
			Intent i = new Intent(fragment.getActivity(), AboutActivity.class);
			fragment.getActivity().startActivity(i);
			break;
		}
	}
	
	private int getItemType(int i) {
		// Throws if the position is outside itemTypes.
		return ((Integer) itemTypes.get(i)).intValue();
	}
	
	private int indexOfItemType(int itemType) {
		// The int is boxed to Integer for indexOf, which returns -1 when no row has that code.
		return itemTypes.indexOf(itemType);
	}
	
	@Override
	public final void onResume() {
	    fragment.getActivity().getApplication();
		// Clears the flag before the base class resumes the page.
		KMSApplication.setSdkFlag(false);
		super.onResume();
	}

	@Override
	public final void onShow() {
		Activity activity = fragment.getActivity();
		activity.getApplication();
		// If the flag is set when the page is shown, the app's own package is passed to
		// uninstallPackage and the flag is cleared; the license row is then refreshed.
		if (KMSApplication.isSdkFlag()) {
			AppUtils.uninstallPackage(context.getPackageName());
			KMSApplication.setSdkFlag(false);
		}
		((LicenseItem) items.elementAt(indexOfItemType(2))).refresh();
		super.onShow();
	}

	private void toggleOption(int i) {
		// Saves the checkbox state, then shows or hides the status notification to match it and
		// reports the new value.
		boolean isNotifications = isItemChecked(i);
		GeneralSettings settings = (GeneralSettings) SettingsRegistry.getInstance().getSettings(6);
		synchronized (GeneralSettings.class) {
			settings.setNotifications(isNotifications);
			settings.save();
		}
		isNotifications = isItemChecked(i);
		if (isNotifications) {
			StatusNotifier.show(false);
		} else {
			StatusNotifier.hide();
		}
		
		DefaultActionHandler.trackStatusBarNotificationToggle(isNotifications);
	}
	
	private void updateItemStates() {
		// Despite the name, this only opens the code entry screen in mode 4.
		Intent intent = new Intent(fragment.getActivity(), KMSEnterCodeActivity.class);
		intent.putExtra("com.evvania.gui.entercodemode", 4);
		fragment.getActivity().startActivity(intent);
	}

	@Override
	public final int getLayoutId() {
		return R.raw.kts_additional;
	}

	@Override
	public final int getPageId() {
		return 9;
	}

	@Override
	protected final boolean hasItemsToShow() {
		return true;
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		LicenseItem licenseItem;
		// Skips the refresh while items is still null, before createContentView has run.
		if ((items != null) && ((licenseItem = (LicenseItem) items.elementAt(indexOfItemType(2))) != null)) {
			licenseItem.refresh();
		}
	}
}
