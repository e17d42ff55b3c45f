/*
 * Handles a weekday pick: it saves the day, rewrites row 3's text and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorrarex.kts.R;

final class WeekDayClickListener implements DialogInterface.OnClickListener {
    private AvUpdateSettingsDetail owner;

    WeekDayClickListener(AvUpdateSettingsDetail avUpdateSettingsDetail) {
        this.owner = avUpdateSettingsDetail;
    }

    @Override
    public final void onClick(DialogInterface anInterface, int pos) {
        // Negative or out-of-range positions, checked against the week_days array, are ignored and
        // leave the dialog open.
        if (pos >= 0) {
            String[] items = owner.context.getResources().getStringArray(R.array.week_days);
            if (pos < items.length) {
                owner.saveUpdateDay(pos);
                owner.setItemText(3, owner.getUpdateDayText());
                anInterface.dismiss();
            }
        }
    }
}
