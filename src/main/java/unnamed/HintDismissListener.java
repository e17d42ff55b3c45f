/*
 * Closes the hint dialog when its button is clicked.
 */
package unnamed;

import android.view.View;

final class HintDismissListener implements View.OnClickListener {
    private HintDialog dialog;

    HintDismissListener(HintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
