/*
 * Applies the report filter the user picks from a list dialog: the chosen index updates the
 * activity's stored selection, its button title and its event list.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.gui.ReportsActivity;
import com.evvania.kmsshared.reports.Reports;

public final class ReportsFilterListener implements ItemClickCallback {
    private ReportsActivity activity;

    public ReportsFilterListener(ReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(DialogInterface dialog, int item) {
        // Picking the item that is already selected does nothing and leaves the dialog open; the
        // filter is read from applyMenuTheme's array at the same index.
        if (item != ReportsActivity.getSelectedIndex(this.activity)) {
            ReportsActivity.setSelectedIndex(this.activity, item);

            this.activity.selectButton.setText(this.activity.titles[ReportsActivity.getSelectedIndex(this.activity)]);
            ReportsActivity.setEvents(this.activity, Reports.getFilteredEventsInVector(ReportsActivity.applyMenuTheme()[ReportsActivity.getSelectedIndex(this.activity)]));
            this.activity.refreshList();
            dialog.cancel();
        }
    }
}
