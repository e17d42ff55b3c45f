package unnamed;

import android.app.Activity;
import android.view.View;

import com.dorrarex.kts.R;

public abstract class HelpButtonHelper {

	/**
	 * Looks for the help image in the whole window.
	 */
	public static void showHelpButton(final Activity activity, final int id) {
		HelpButtonHelper.applyHelpButton(activity, activity.getWindow().getDecorView(), id);
	}

	/**
	 * A helpId of 0 hides the help button; any other value shows it and opens that help page on
	 * click.
	 */
	public static void applyHelpButton(final Activity activity, final View view, final int helpId) {
		View helpImg = view.findViewById(R.id.helpImg);
		if (helpImg != null) {
			View helpBtnLayout = activity.findViewById(R.id.HelpBtnLayout);
			if (helpBtnLayout != null) {
				helpBtnLayout.setVisibility(helpId == 0 ? 8 : 0);
			}
			if (helpId != 0) {
				helpImg.setVisibility(0);
				helpImg.setOnClickListener(new HelpClickListener2(activity, helpId));
				return;
			}
			helpImg.setVisibility(8);
		}
	}
}
