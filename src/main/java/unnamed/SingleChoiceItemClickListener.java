package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evvania.gui.dialog.AlertController;

// 列表中点击某项的监听器
final class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
    private AlertParams params;
    private AlertController alertController;

    SingleChoiceItemClickListener(AlertParams params_, AlertController dialog_) {
        super();
        this.params = params_;
        this.alertController = dialog_;
    }

    /**
     * This listener is installed only when itemClickListener is non-null. In single-choice mode
     * the dialog stays open after the click.
     */
    public final void onItemClick(AdapterView listView, View view, int which, long id) {
        // 触发 params.itemClickListener().onClick 事件，这里的 which 就是 index
        params.itemClickListener.onClick(AlertController.getDialogInterface(alertController), which);
        // 不是唯一选择的话，点击后直接消失
        if(!params.singleChoice) {
            AlertController.getDialogInterface(alertController).dismiss();
        }

    }
}
