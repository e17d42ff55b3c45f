/*
 * Dialog handler that runs the same steps for any button index. It clears every item of the
 * activity's current list type from storage and asks the activity to refresh its list. It then
 * calls notifyBlocker with null in place of an item, since the change covers the whole list.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.gui.AntiSpamListActivity;

public final class DeleteAllListener implements android.content.DialogInterface.OnClickListener {
	private AntiSpamListActivity activity;
	
	public DeleteAllListener(AntiSpamListActivity antispamlistactivity) {
        super();
        activity = antispamlistactivity;
    }
	
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
        AntiSpamStorage.instance().deleteAll(AntiSpamListActivity.getListType(activity));
        AntiSpamListActivity.requestRefreshList(activity);
        activity.notifyBlocker((AntiSpamItem) null);
    }
}
