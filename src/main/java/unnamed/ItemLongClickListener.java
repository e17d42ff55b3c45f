/*
 * Handles a long press with the same action as ItemClickListener. It returns true, so the long
 * press is consumed and the view does not go on to deliver a normal click.
 */
package unnamed;

import android.view.View;

import com.evvania.antispam.gui.AntiSpamListActivity;

final class ItemLongClickListener implements android.view.View.OnLongClickListener {
	private AntiSpamListAdapter adapter;
	private int index;
	
	ItemLongClickListener(AntiSpamListAdapter antispamlistadapter, int i) {
		super();
        adapter = antispamlistadapter;
        index = i;
    }
	
	@Override
	public final boolean onLongClick(View view) {
        AntiSpamListActivity.requestItemDialog(adapter.activity, view, index);
        return true;
    }
}
