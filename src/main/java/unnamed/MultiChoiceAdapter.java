package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorrarex.kts.R;
import com.evvania.gui.dialog.AlertController$RecycleListView;

// 多选菜单
final class MultiChoiceAdapter extends ArrayAdapter {
    private AlertParams params;
    private AlertController$RecycleListView listView;

    MultiChoiceAdapter(AlertParams params_, Context context, int resourceId, int textViewResourceId,
                       CharSequence[] objects, AlertController$RecycleListView listView_) {
        super(context, R.layout.select_dialog_multichoice, R.id.text1, objects);
        this.params = params_;
        this.listView = listView_;
    }

    /**
     * Recycled rows lose their check mark, so it is reapplied from checkedItemStates. This only
     * ever sets a check, never clears one. The array must cover every position.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if(params.checkedItemStates != null && params.checkedItemStates[position]) {
            listView.setItemChecked(position, true);
        }

        return v;
    }
}
