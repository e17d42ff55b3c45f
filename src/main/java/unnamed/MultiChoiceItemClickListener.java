package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evvania.gui.dialog.AlertController;
import com.evvania.gui.dialog.AlertController$RecycleListView;

// 多选的 list 中点击触发任务
final class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {
    private AlertParams params;
    private AlertController$RecycleListView listView;
    private AlertController alertController;

    MultiChoiceItemClickListener(AlertParams params_, AlertController$RecycleListView listView_, AlertController dialog) {
        super();
        this.params = params_;
        this.listView = listView_;
        this.alertController = dialog;
    }

    /**
     * The list toggles the check before calling this method, so isItemChecked already returns the
     * new state. It is copied to checkedItemStates so MultiChoiceAdapter can restore it when rows
     * are rebound.
     */
    public final void onItemClick(AdapterView listView, View view, int which, long id) {
        if(this.params.checkedItemStates != null) {
            this.params.checkedItemStates[which] = this.listView.isItemChecked(which);
        }

        this.params.multiChoiceListener.onClick(AlertController.getDialogInterface(this.alertController),
                which, this.listView.isItemChecked(which));
    }
}
