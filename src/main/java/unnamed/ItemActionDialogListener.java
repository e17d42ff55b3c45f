/*
 * Acts on the option chosen in the per-item action dialog for the row at index. Option 0 opens the
 * item editor, option 1 asks the activity to delete the item, and option 2 shows the activity's
 * dialog 1. Any other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.gui.AntiSpamListActivity;
import com.evvania.antispam.gui.AntiSpamListItemActivity;

public final class ItemActionDialogListener implements android.content.DialogInterface.OnClickListener {
	private AntiSpamListActivity activity;
	private View view;
	private int index;
	
	public ItemActionDialogListener(AntiSpamListActivity antispamlistactivity, View view1, int i) {
        super();
        activity = antispamlistactivity;
        view = view1;
        index = i;
    }
	
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
        switch(i) {
	        case 0:
	            // The editor receives the list type, the item's event types and the row index as
	            // "listType", "itemType" and "itemIndex", the extras SaveItemClickListener reads
	            // back.
	            Intent intent = new Intent(activity, AntiSpamListItemActivity.class);
	            intent.putExtra("listType", AntiSpamListActivity.getListType(activity));
	            // The view's tag must be the AntiSpamItem that AntiSpamListAdapter.getView set on
	            // the row.
	            intent.putExtra("itemType", ((AntiSpamItem)view.getTag()).mCellEventTypes);
	            intent.putExtra("itemIndex", index);
	            activity.startActivity(intent);
	            break;
	            
	        case 1:
	            AntiSpamListActivity.requestDeleteItem(activity, index);
	            break;
	
	        case 2:
	            activity.showDialog(1);
	            break;
        }
    }
}
