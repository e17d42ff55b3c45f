/*
 * Turns wizard and main-screen actions into screens. Settings actions start SettingsMainActivity
 * with a page number extra, help actions start KMSHelpActivity with a raw help resource id, and
 * the call and SMS filter list actions start AntiSpamListActivity. Anti-virus and common actions
 * always run the DefaultActionHandler version first and then add their own step. Anti-theft and
 * anti-phishing actions go to the base handler only when no case here matches.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.antispam.gui.AntiSpamListActivity;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.DefaultActionHandler;

public final class MainActionHandler extends DefaultActionHandler {

	public MainActionHandler(Activity activity) {
		super(activity);
	}

	@Override
	protected void handleAntiVirusAction(Action action) {
		super.handleAntiVirusAction(action);

		// The base handler has already run for every action, so ACTION_AV_SHOW_SETTINGS gets both
		// the base behaviour and settings page 0.
		switch (action) {
		case ACTION_AV_SHOW_SETTINGS:
			Intent intent = new Intent(getActivity(),
					SettingsMainActivity.class);
			intent.putExtra("com.dorrarex.kts.gui.settings.number",
					0);
			getActivity().startActivity(intent);
			break;
		}

	}

	@Override
	protected void handleCommonAction(Action action) {
		super.handleCommonAction(action);

		switch (action) {
		case ACTION_OPEN_ADDITIONAL:
			Intent intent = new Intent(getActivity(),
					SettingsMainActivity.class);
			intent.putExtra("com.dorrarex.kts.gui.settings.number",
					8);
			getActivity().startActivity(intent);
			break;
		case ACTION_AP_SHOW_HELP: {
			Intent intent2 = new Intent(getActivity(), KMSHelpActivity.class);
			intent2.putExtra("com.evvania.gui.helpid", R.raw.kts_main_ap);
			getActivity().startActivity(intent2);
			break;
		}
		case ACTION_AV_SHOW_HELP: {
			Intent intent3 = new Intent(getActivity(), KMSHelpActivity.class);
			intent3.putExtra("com.evvania.gui.helpid", R.raw.kts_main_av);
			getActivity().startActivity(intent3);
			break;
		}
		case ACTION_AT_SHOW_HELP: {
			Intent intent4 = new Intent(getActivity(), KMSHelpActivity.class);
			intent4.putExtra("com.evvania.gui.helpid", R.raw.kts_main_at);
			getActivity().startActivity(intent4);
			break;
		}
		}
	}

	@Override
	protected void handleAntiThiefAction(Action action) {
		// There is no super call up front: the two matched actions are handled only here, and
		// every other action reaches the base handler through default.
		switch (action) {
		case ACTION_AT_SHOW_SETTINGS:
			Intent intent = new Intent(getActivity(),
					SettingsMainActivity.class);
			intent.putExtra("com.dorrarex.kts.gui.settings.number",
					6);
			getActivity().startActivity(intent);
			break;
		case ACTION_AT_WEB_PORTAL:
			Intent i = new Intent(getActivity(), SettingsMainActivity.class);
			i.putExtra("com.dorrarex.kts.gui.settings.number",
					5);
			getActivity().startActivity(i);
			break;
		default:
			super.handleAntiThiefAction(action);
			break;
		}
	}

	/** The call and SMS filter's rows of the settings (AntiPhishingSettings) open the black and white lists. */
	@Override
	protected void onAntiSpamAction(Action action) {
		switch (action) {
		case ACTION_AS_BLOCKED_CONTACTS:
		case ACTION_AS_ALLOWED_CONTACTS:
			Intent intent = new Intent(getActivity(), AntiSpamListActivity.class);
			// Blocked contacts give listType 1 and allowed contacts give 2. Other anti-spam
			// actions do nothing and are not passed to the base handler.
			intent.putExtra("listType", action == Action.ACTION_AS_BLOCKED_CONTACTS ? 1 : 2);
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	protected void handleAntiPhishingAction(Action action) {
		// When showLicenseExpiredIfNeeded(36) returns true, every anti-phishing action stops here,
		// including those the base handler would take.
		if (showLicenseExpiredIfNeeded(36)) {
			return;
		}
		switch (action) {
		case ACTION_AP_SHOW_SETTINGS:
			Intent intent = new Intent(getActivity(),
					SettingsMainActivity.class);
			intent.putExtra("com.dorrarex.kts.gui.settings.number",
					7);
			getActivity().startActivity(intent);
			break;
		default:
			super.handleAntiPhishingAction(action);
			break;
		}
	}

}
