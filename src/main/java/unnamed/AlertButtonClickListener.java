package unnamed;

import android.os.Message;
import android.view.View;

import com.evvania.gui.dialog.AlertController;

/* 用于处理不同按钮的点击事件 */
public final class AlertButtonClickListener implements View.OnClickListener {
    private AlertController alertController;

    public AlertButtonClickListener(AlertController controller) {
        super();
        this.alertController = controller;
    }

    /**
     * Copying the stored message lets every click send a fresh Message while the template stays
     * reusable. Message 1 goes to the handler on every click, even when the button had no message.
     */
    public final void onClick(View view) {
        Message m = null;
        if(view == AlertController.getPositiveButton(this.alertController)
                && AlertController.getPositiveMessage(this.alertController) != null) {
            m = Message.obtain(AlertController.getPositiveMessage(this.alertController));
        }

        else if(view == AlertController.getNegativeButton(this.alertController)
                && AlertController.getNegativeMessage(this.alertController) != null) {
            m = Message.obtain(AlertController.getNegativeMessage(this.alertController));
        }

        else if(view == AlertController.getNeutralButton(this.alertController)
                && AlertController.getNeutralMessage(this.alertController) != null) {
            m = Message.obtain(AlertController.getNeutralMessage(this.alertController));
        }

        if(m != null) {
            m.sendToTarget();
        }
        AlertController.getHandler(this.alertController).obtainMessage(1,
                AlertController.getDialogInterface(this.alertController)).sendToTarget();
    }
}
