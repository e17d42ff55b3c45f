/*
 * Feeds a ReportsPage's event vector to its ListView in reverse order. For each position it marks
 * whether a period caption should head the row. rebuildSections() computes those marks from event
 * times relative to local midnight. getView() uses the marks and the page's selected filter to
 * show the caption, formatted date, details and, in the unfiltered view, a group icon.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.util.Date;
import java.util.GregorianCalendar;

final class ReportsAdapter extends BaseAdapter {
    /**
     * Each value is subtracted from today's midnight to give the lower time bound of a caption
     * period, indexed like the reports_days_titles array. The second entry is seven days in
     * milliseconds and the third is thirty days.
     */
    private final long[] periodOffsets = new long[]{
            0L,
            604800000L,
            2592000000L, // 30 days
            711573504L
    };
    /**
     * For each list position, the period index whose caption heads that row, or -1 for no caption;
     * sized from getCount() at the last rebuild.
     */
    private int[] sectionIndex;
    private Drawable apDrawable;
    private Drawable avDrawable;
    private CharSequence[] sectionTitles;
    private ReportsPage page;

    ReportsAdapter(ReportsPage page) {
        super();
        this.page = page;
        Resources resources = page.fragment.getResources();
        sectionTitles = resources.getTextArray(R.array.reports_days_titles);
        avDrawable = resources.getDrawable(R.drawable.ico_reports_av);
        resources.getDrawable(R.drawable.ico_reports_as);
        apDrawable = resources.getDrawable(R.drawable.ico_reports_ap);
        rebuildSections();
    }

    /**
     * Must run whenever the page's events change, because getView indexes this array by position.
     * ReportsPage.canShowItems calls it before notifyDataSetChanged.
     */
    public final void rebuildSections() {
        Date today = GregorianCalendar.getInstance().getTime();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        long time = today.getTime();
        int i = getCount();
        this.sectionIndex = new int[i];

        boolean mask = false;
        int section = 0;
        // Example with midnight M and events at M+1h, M+2h, M-3d and M-10d: the positions get 0,
        // -1, 1 and 2. Scanning starts at the current section, so periods only move forward, and
        // an event older than every bound keeps -1.
        for (int k = 0; k < i; k++) {
            long eventTime = ((Event) getItem(k)).getTime();
            this.sectionIndex[k] = -1;

            // only the first event of each period gets a section caption
            for (int l = section; l < 4; l++) {
                long allowedDeltaTime = time - this.periodOffsets[l];

                if (allowedDeltaTime <= eventTime) {
                    if (section != l) {
                        mask = false;
                    }

                    if (!mask) {
                        mask = true;
                        this.sectionIndex[k] = l;
                        section = l;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.page.events.size();
    }


    @Override
    public final Object getItem(int position) {
        // Position 0 maps to the last vector element, so the list shows the vector back to front.
        return this.page.events.get(this.page.events.size() - position - 1);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused, so every field below is reset, including caption and icon
        // visibility.
        if (view == null) {
            view = (LinearLayout) ReportsAdapter.this.page.inflater.inflate(R.layout.kts_settings_detail_report_item, null);
        }

        TextView dateTextView = (TextView) view.findViewById(R.id.reportDateTextView);
        LinearLayout captionLayout = (LinearLayout) view.findViewById(R.id.reportCaptionLayout);

        if (this.sectionIndex[position] == -1) {
            captionLayout.setVisibility(View.GONE);
        } else {
            captionLayout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.reportCaptionView)).setText(this.sectionTitles[this.sectionIndex[position]]);
        }

        Event event = (Event) this.getItem(position);
        long eventTime = event.getTime();

        dateTextView.setText(DateUtils.formatDateTime(this.page.context, eventTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) view.findViewById(R.id.reportBodyTextView)).setText(event.getDetails());

        ImageView imgView = (ImageView) view.findViewById(R.id.reportLogoImageView);

        // Icons appear only under the all-events filter. Groups 16 and 32 match the 0x10 and 0x20
        // entries of ReportsPage.groupFilters.
        if (ReportsPage.groupFilters[this.page.selectedFilter] == ReportsPage.groupFilters[0]) {
            switch (Reports.getEventGroup(event.getID())) {
                case 16:
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageDrawable(this.avDrawable);
                    break;
                case 32:
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageDrawable(this.apDrawable);
                    break;
                default:
                    imgView.setVisibility(View.GONE);
                    break;
            }
        } else {
            imgView.setVisibility(View.GONE);
        }
        return view;
    }
}
