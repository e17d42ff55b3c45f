package com.evvania.gui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.reports.Reports;

import java.util.Vector;

import unnamed.DialogBuilder;
import unnamed.ReportsAdapter2;
import unnamed.ReportsCancelListener;
import unnamed.ReportsFilterListener;

/**
 * The event log as a screen of its own: the stored reports newest first (ReportsAdapter2), a
 * filter by component (ReportsFilterListener) and a button that clears the log after a
 * confirmation.
 */
public class ReportsActivity extends KMSBaseActivity
        implements View.OnClickListener, DialogInterface.OnClickListener {

    /** Report groups of each filter, in the order of kts_select_reports_dialog_titles. */
    private static final int[] FILTERS = new int[]{Reports.FILTER_ALL, 0x10, 0x20};

    private static final int DIALOG_CLEAR = 0;
    private static final int DIALOG_FILTER = 1;

    public Button selectButton;
    public CharSequence[] titles;
    private Button clearButton;
    private int selectedIndex = 0;
    private Vector events;
    private LayoutInflater inflater;
    private ReportsAdapter2 adapter;

    public static Vector getEvents(ReportsActivity activity) {
        return activity.events;
    }

    public static void setEvents(ReportsActivity activity, Vector events) {
        activity.events = events;
    }

    public static LayoutInflater getInflater(ReportsActivity activity) {
        return activity.inflater;
    }

    /** The report groups of the filters, indexed by the selected filter. */
    public static int[] applyMenuTheme() {
        return FILTERS;
    }

    public static int getSelectedIndex(ReportsActivity activity) {
        return activity.selectedIndex;
    }

    public static void setSelectedIndex(ReportsActivity activity, int index) {
        activity.selectedIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // The events are loaded before the adapter, which computes its sections from them.
        events = Reports.getFilteredEventsInVector(FILTERS[selectedIndex]);

        setLayoutWithFeatures(R.layout.kts_settings_detail_description, 0);
        ListView listView = (ListView) findViewById(R.id.settingsDetailListView);
        View header = inflater.inflate(R.layout.kts_settings_detail_reports_header, null);

        titles = getResources().getTextArray(R.array.kts_select_reports_dialog_titles);
        selectButton = (Button) header.findViewById(R.id.reportsFilterBtn);
        selectButton.setText(titles[selectedIndex]);
        selectButton.setOnClickListener(this);
        clearButton = (Button) header.findViewById(R.id.clearReportsBtn);
        clearButton.setOnClickListener(this);

        listView.addHeaderView(header);
        adapter = new ReportsAdapter2(this);
        listView.setAdapter(adapter);
    }

    /** Redraws the list after the events changed. */
    public final void refreshList() {
        adapter.updateSections();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == selectButton) {
            // Built anew each time, so the current filter is the checked one.
            removeDialog(DIALOG_FILTER);
            showDialog(DIALOG_FILTER);
        } else if (view == clearButton && events.size() > 0) {
            showDialog(DIALOG_CLEAR);
        }
    }

    /** The confirmation of clearing: every stored report is deleted. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Reports.removeAll();
        events.clear();
        refreshList();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CLEAR:
                dialog = new DialogBuilder(this)
                        .setTitle(R.string.str_delete_reports_dialog_title)
                        .setMessage(R.string.str_delete_reports_dialog_message)
                        .setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, new ReportsCancelListener(this))
                        .setPositiveButton(R.string.str_select_reports_dialog_btn_yes, this)
                        .create();
                break;
            case DIALOG_FILTER:
                dialog = new DialogBuilder(this)
                        .setTitle(R.string.str_select_reports_dialog_title)
                        .setNegativeButton(R.string.str_select_reports_dialog_btn_cancel, new ReportsCancelListener(this))
                        .setSingleChoiceItemsWithSubtitles(R.array.kts_select_reports_dialog_titles,
                                R.array.kts_select_reports_dialog_subtitles, selectedIndex,
                                new ReportsFilterListener(this))
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected int getHelpId() {
        return R.raw.kts_reports;
    }
}
