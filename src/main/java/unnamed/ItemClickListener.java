/*
 * Handles a click on an anti-spam row. It passes the clicked view and the position fixed when the
 * row was bound to the activity's item dialog, reaching the activity through the adapter's field.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamListActivity;

final class ItemClickListener implements android.view.View.OnClickListener {
	private AntiSpamListAdapter adapter;
	private int index;
	
	ItemClickListener(AntiSpamListAdapter antispamlistadapter, int i) {
        super();
        adapter = antispamlistadapter;
        index = i;
    }
	
	@Override
	public final void onClick(View view) {
        AntiSpamListActivity.requestItemDialog(adapter.activity, view, index);
    }
}
