/*
 * Passes the clicked view's Integer tag, which UserActionAdapter sets to the label index, to the
 * activity's onButtonPressed.
 */
package unnamed;

import android.view.View;

import com.evvania.gui.KMSCommonUserActionActivity;

public final class UserActionClickListener implements View.OnClickListener {
    private KMSCommonUserActionActivity activity;

    public UserActionClickListener(KMSCommonUserActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onButtonPressed(((Integer) view.getTag()).intValue());
    }
}
