/*
 * Handles a pick in the auto-update mode list: it saves the mode, enables or disables the
 * dependent rows, rewrites the mode row's text and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class AutoUpdateModeListener implements DialogInterface.OnClickListener {
    private AvUpdateSettingsDetail owner;

    AutoUpdateModeListener(AvUpdateSettingsDetail avUpdateSettingsDetail) {
        this.owner = avUpdateSettingsDetail;
    }

    @Override
    public final void onClick(DialogInterface anInterface, int pos) {
        if (pos >= 0) {
            String[] items = owner.context.getResources().getStringArray(R.array.auto_update_modes);
            if (pos < items.length) {
                // Row 3 (the day row that WeekDayClickListener fills) is enabled only in mode 0;
                // row 4 (the time row that TimeSetListener fills) is enabled in every mode except
                // 2.
                owner.setItemEnabled(3, pos == 0);
                owner.setItemEnabled(4, pos != 2);
                owner.saveUpdateMode(pos);
                owner.setItemText(2, owner.getUpdateModeText());
                anInterface.dismiss();
            }
        }
    }
}
