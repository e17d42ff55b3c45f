package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class CodeEntryHelper {
	public static void addNewTaskFlags(Intent intent) {
		// Together these flags start the target as the root of a fresh task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Caption and shadow layouts are shown exactly when the logo is hidden; ShadowLogo is optional
	 * in the layout, so it is null-checked.
	 */
	private static void showCodeCaption(final Activity activity, final boolean visible) {
		final View shadowLogo = activity.findViewById(R.id.ShadowLogo);
		if (visible) {
			// 0 is View.VISIBLE and 8 is View.GONE.
			activity.findViewById(R.id.ViewCaption).setVisibility(0);
			activity.findViewById(R.id.ShadowLayout).setVisibility(0);
			activity.findViewById(R.id.LogoLayout).setVisibility(8);
			if (shadowLogo != null) {
				shadowLogo.setVisibility(8);
			}
			return;
		}
		activity.findViewById(R.id.ViewCaption).setVisibility(8);
		activity.findViewById(R.id.ShadowLayout).setVisibility(8);
		activity.findViewById(R.id.LogoLayout).setVisibility(0);
		if (shadowLogo != null) {
			shadowLogo.setVisibility(0);
		}
	}

	/**
	 * States 4, 5 and 6 show the caption; every other state shows the logo.
	 */
	public static void setCaptionForState(final Activity activity, final int state) {
		if (state == 4 || state == 5 || state == 6) {
			showCodeCaption(activity, true);
			return;
		}
		showCodeCaption(activity, false);
	}

	/**
	 * Sets prompt, button label and caption for a stage; stages other than 1 to 7 and 9 leave
	 * prompt and button text as they were.
	 */
	public static void updateCodeScreen(final Activity activity, final int stage, final boolean resetValue) {
		final View layout = activity.findViewById(R.id.showCurrentPasswordLayout);
		// The current-password row is visible only in stage 9 and hidden in every other stage.
		if (stage == 9) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		TextView textEnterCode = (TextView)activity.findViewById(R.id.TextEnterCode);
		TextView textEnterCodeInfo = (TextView)activity.findViewById(R.id.TextEnterCodeInfo);
		// The info text is hidden first and shown again only for stages 1 and 2.
		if (textEnterCodeInfo != null) {
			textEnterCodeInfo.setVisibility(8);
		}
		if (resetValue) {
			((EditText)activity.findViewById(R.id.CodeText)).setText("");
		}
		Button button = (Button)activity.findViewById(R.id.ButtonEnter);
		if (textEnterCode != null) {
			if (stage == 3) {
				textEnterCode.setText(activity.getString(R.string.str_enter_code));
				button.setText(R.string.str_enter_code_enter);
				showCodeCaption(activity, false);
			} else if (stage == 1) {
				textEnterCode.setText(activity.getString(R.string.str_enter_code_set_code));
				button.setText(R.string.str_enter_code_next);
				showCodeCaption(activity, false);
				// textEnterCodeInfo is not null-checked here, so a layout with TextEnterCode but
				// without TextEnterCodeInfo fails in stages 1 and 2.
				textEnterCodeInfo.setVisibility(0);
			} else if (stage == 2) {
				textEnterCode.setText(activity.getString(R.string.str_enter_code_repeat_code));
				button.setText(R.string.str_enter_code_enter);
				showCodeCaption(activity, false);
				textEnterCodeInfo.setVisibility(0);
			} else if (stage == 4) {
				textEnterCode.setText(R.string.str_current_code);
				button.setText(R.string.str_enter_code_next);
				showCodeCaption(activity, true);
			} else if (stage == 5) {
				textEnterCode.setText(R.string.str_change_code_enter_new_code);
				button.setText(R.string.str_enter_code_next);
				showCodeCaption(activity, true);
			} else if (stage == 6) {
				textEnterCode.setText(R.string.str_change_code_repeat_new_code);
				button.setText(R.string.str_enter_code_enter);
				showCodeCaption(activity, true);
			} else if (stage == 7) {
				textEnterCode.setText(R.string.str_change_code_enter_recovery_code);
				button.setText(R.string.str_enter_code_enter);
				showCodeCaption(activity, false);
			} else if (stage == 9) {
				((TextView)activity.findViewById(R.id.currentPassword)).setText(((GeneralSettings)SettingsRegistry.getInstance().getSettings(6)).getPasswordString());
				textEnterCode.setText(R.string.str_enter_code_enter_current_code);
				button.setText(R.string.str_enter_code_enter);
				showCodeCaption(activity, false);
			}
		}
	}

	/**
	 * One listener serves erase, the ten digit keys, menu and enter, so it has to tell them apart
	 * by view.
	 */
	public static void setKeypadListener(final Activity activity, final View.OnClickListener listener) {
		activity.findViewById(R.id.EraseBtn).setOnClickListener(listener);
		activity.findViewById(R.id.Button00).setOnClickListener(listener);
		activity.findViewById(R.id.Button01).setOnClickListener(listener);
		activity.findViewById(R.id.Button02).setOnClickListener(listener);
		activity.findViewById(R.id.Button03).setOnClickListener(listener);
		activity.findViewById(R.id.Button04).setOnClickListener(listener);
		activity.findViewById(R.id.Button05).setOnClickListener(listener);
		activity.findViewById(R.id.Button06).setOnClickListener(listener);
		activity.findViewById(R.id.Button07).setOnClickListener(listener);
		activity.findViewById(R.id.Button08).setOnClickListener(listener);
		activity.findViewById(R.id.Button09).setOnClickListener(listener);
		activity.findViewById(R.id.ButtonMenu).setOnClickListener(listener);
		activity.findViewById(R.id.ButtonEnter).setOnClickListener(listener);
	}

	public static void setupCodeFocus(final Activity activity) {
		((EditText)activity.findViewById(R.id.CodeText)).setOnFocusChangeListener(new FocusBackgroundListener(activity.findViewById(R.id.LinearLayout02), activity));
	}

	/**
	 * Nothing happens if the prompt already contains the bad-code text, so repeated failures do
	 * not chain watchers or overwrite the saved prompt.
	 */
	public static void showBadCodeError(final Activity activity) {
		TextView textEnterCode = (TextView)activity.findViewById(R.id.TextEnterCode);
		String text = "<font color=\"#ff8080\">" + activity.getString(R.string.str_enter_code_bad_code) + "</b>";
		if (!textEnterCode.getText().toString().contains(activity.getString(R.string.str_enter_code_bad_code))) {
			// The prompt is saved before it is replaced so the watcher can restore it.
			String currentTip = textEnterCode.getText().toString();
			textEnterCode.setText(Html.fromHtml(text));
			EditText editText = (EditText)activity.findViewById(R.id.CodeText);
			// Clearing happens before the watcher is added, so this clear does not restore the
			// prompt at once.
			editText.setText("");
			// the previous prompt comes back as soon as the user types again
			editText.addTextChangedListener(new ErrorTextWatcher(textEnterCode, currentTip, editText));
		}
	}
}
