/*
 * Returns a new MainMenuScreen as the presenter for any activity passed in.
 */
package unnamed;

import com.evvania.gui.KMSBaseActivity;

public final class PresenterFactory {
	public static ActivityPresenter createPresenter(KMSBaseActivity activity) {
		return new MainMenuScreen(activity);
	}
}
