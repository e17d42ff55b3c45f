/*
 * Settings page listing stored report events under a header that holds a filter button and a clear
 * button. The current filter index, its titles, the filtered event vector and the filter button
 * are package-visible so FilterChoiceListener and ReportsAdapter can read and change them. After
 * any change to events, canShowItems() rebuilds the adapter's sections and refreshes the list.
 * Dialog 1 picks the filter, and dialog 0 confirms deleting every stored report.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

public final class ReportsPage extends SettingsPage implements View.OnClickListener {
    /**
     * Indexed by selectedFilter, and each value is passed to Reports.getFilteredEventsInVector.
     * Index 0 is the unfiltered case that ReportsAdapter checks before showing icons.
     */
    static final int[] groupFilters = new int[]{Reports.FILTER_ALL, 0x10, 0x20};
    int selectedFilter = 0;
    CharSequence[] filterTitles;
    Vector events;
    Button filterButton;
    private View contentView;
    private ReportsAdapter adapter2;
    private Button clearButton;

    public ReportsPage(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);

    }

    @Override
    public final int getPageId() {
        return -1;
    }

    /**
     * Clears both the stored reports and the local vector, so the list empties without a reload.
     */
    protected final void updateItemStates() {
        Reports.removeAll();
        events.clear();
        canShowItems();
    }

    @Override
    public final void onClick(View v) {
        if (v == this.filterButton) {
            showDialog(1);
        } else if (v == this.clearButton) {
            // The delete confirmation is offered only when the list has events.
            if (events.size() > 0) {
                showDialog(0);
            }
        } else {
            super.onClick(v);
        }
    }

    protected final void canShowItems() {
        adapter2.rebuildSections();
        adapter2.notifyDataSetChanged();
    }

    @Override
    public final int getLayoutId() {
        return R.raw.kts_reports;
    }

    @Override
    protected final View createContentView() {
        // Events must be loaded before the adapter is built, because its constructor already calls
        // rebuildSections, which reads them.
        events = Reports.getFilteredEventsInVector(groupFilters[selectedFilter]);

        contentView = inflater.inflate(R.layout.kts_settings_detail_description, null);

        ListView lv = (ListView) contentView.findViewById(R.id.settingsDetailListView);

        View view2 = inflater.inflate(R.layout.kts_settings_detail_reports_header, null);

        // Titles are loaded before the button text is set from them; FilterChoiceListener reuses
        // the same array.
        this.filterTitles = this.fragment.getResources().getTextArray(R.array.kts_select_reports_dialog_titles);

        this.filterButton = (Button) view2.findViewById(R.id.reportsFilterBtn);
        this.filterButton.setText(this.filterTitles[selectedFilter]);
        this.filterButton.setOnClickListener(this);

        this.clearButton = (Button) view2.findViewById(R.id.clearReportsBtn);
        this.clearButton.setOnClickListener(this);

        // The header is added before setAdapter, which older ListView versions require.
        lv.addHeaderView(view2);
        adapter2 = new ReportsAdapter(this);
        lv.setAdapter(adapter2);
        fragment.registerForContextMenu(lv);
        return contentView;
    }

    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = new DialogBuilder(this.context)
                        .setTitle(R.string.str_delete_reports_dialog_title)
                        .setMessage(R.string.str_delete_reports_dialog_message)
                        .setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null)
                        .setPositiveButton(R.string.str_select_reports_dialog_btn_yes,
                                new DeleteConfirmListener(this))
                        .create();
                break;
            case 1:
                // The current filter is preselected in the single-choice list.
                dialog = new DialogBuilder(this.context)
                        .setTitle(R.string.str_select_reports_dialog_title)
                        .setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, null)
                        .setSingleChoiceItemsWithSubtitles(
                                R.array.kts_select_reports_dialog_titles,
                                R.array.kts_select_reports_dialog_subtitles, this.selectedFilter,
                                new FilterChoiceListener(this))
                        .create();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected final void onItemClicked(int itemId) {
    }
}
