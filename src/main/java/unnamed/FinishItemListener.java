/*
 * Click handler that only finishes the list-item editing activity; nothing on this path writes to
 * storage.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamListItemActivity;

public final class FinishItemListener implements android.view.View.OnClickListener {
	private AntiSpamListItemActivity activity;
	
	public FinishItemListener(AntiSpamListItemActivity antispamlistitemactivity) {
        super();
        activity = antispamlistitemactivity;
    }
	
	@Override
	public void onClick(View view) {
        activity.finish();
    }
}
