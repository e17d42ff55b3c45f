/*
 * Two-option dialog handler for the item at index. Choice 0 asks the activity to delete it, choice
 * 1 shows the activity's dialog 1, and other indices do nothing. It has no edit option, so its
 * indices sit one below ItemActionDialogListener's.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.antispam.gui.AntiSpamListActivity;

public final class ListItemDialogListener implements android.content.DialogInterface.OnClickListener {
	private AntiSpamListActivity activity;
	private int index;
	
	public ListItemDialogListener(AntiSpamListActivity antispamlistactivity, int i) {
        super();
        activity = antispamlistactivity;
        index = i;
    }
	
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
	        case 0:
	            AntiSpamListActivity.requestDeleteItem(activity, index);
	            break;
	
	        case 1:
	            activity.showDialog(1);
	            break;
        }
    }
}
