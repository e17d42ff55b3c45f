/*
 * Click handler that only finishes the item-already-exists activity, closing that screen.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamItemAlreadyExistsActivity;

public final class CloseActivityListener implements android.view.View.OnClickListener {
	private AntiSpamItemAlreadyExistsActivity activity;
	
	public CloseActivityListener(AntiSpamItemAlreadyExistsActivity antispamitemalreadyexistsactivity) {
        super();
        activity = antispamitemalreadyexistsactivity;
    }
	
	@Override
	public void onClick(View view) {
        activity.finish();
    }
}
