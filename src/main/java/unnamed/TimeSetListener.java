/*
 * Time picker callback: it stores the chosen hour and minute through the owner, then rewrites the
 * text of row 4, the row AutoUpdateModeListener disables in mode 2.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private AvUpdateSettingsDetail owner;

    TimeSetListener(AvUpdateSettingsDetail avUpdateSettingsDetail) {
        this.owner = avUpdateSettingsDetail;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        owner.saveUpdateTime(hour, minute);
        owner.setItemText(4, owner.getUpdateTimeText());
    }
}
