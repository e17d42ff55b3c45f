/*
 * Applies a report filter picked in ReportsPage's dialog. It updates the page's shared selection,
 * the button title and the event vector, then rebuilds the list sections.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.kmsshared.reports.Reports;

final class FilterChoiceListener implements ItemClickCallback {
    private ReportsPage reportsPage;

    FilterChoiceListener(ReportsPage reportsPage) {
        this.reportsPage = reportsPage;
    }

    @Override
    public final void onItemClick(DialogInterface dialogInterface, int pos) {
        // Picking the filter that is already current does nothing and leaves the dialog open.
        if (pos != this.reportsPage.selectedFilter) {
            this.reportsPage.selectedFilter = pos;
            this.reportsPage.filterButton.setText(this.reportsPage.filterTitles[reportsPage.selectedFilter]);
            this.reportsPage.events = Reports.getFilteredEventsInVector(ReportsPage.groupFilters[this.reportsPage.selectedFilter]);
            this.reportsPage.canShowItems();
            dialogInterface.dismiss();
        }
    }
}
