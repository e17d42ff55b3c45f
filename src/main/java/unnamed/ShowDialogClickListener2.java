/*
 * Click handler that shows the list activity's managed dialog 0.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamListActivity;

public final class ShowDialogClickListener2 implements android.view.View.OnClickListener {
	private AntiSpamListActivity activity;
	
	public ShowDialogClickListener2(AntiSpamListActivity antispamlistactivity) {
        super();
        activity = antispamlistactivity;
    }
	
	@Override
	public void onClick(View view) {
        activity.showDialog(0);
    }
}
