/*
 * Lists the ReportsActivity events in reverse list order; each row shows date and time, details,
 * an optional group icon and, on the first row of a date section, that section's title.
 * updateSections precomputes groups, one entry per row holding the title index to show or -1, and
 * getView reads it, so updateSections must be rerun whenever the event list changes size or order.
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
import com.evvania.gui.ReportsActivity;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.util.Date;
import java.util.GregorianCalendar;

public final class ReportsAdapter2
  extends BaseAdapter
{
  private final long[] DAYS_IN_MIL;
  private CharSequence[] days;
  private int[] groups;
  private Drawable apIcon;
  private Drawable avIcon;
  private ReportsActivity parent;
  private Drawable asIcon;
  
  public ReportsAdapter2(ReportsActivity parent)
  {
    // Section cut-offs in milliseconds before today's midnight: 0, 7 days (604800000), 30 days
    // (2592000000), and Long.MAX_VALUE so the last section takes every older event.
    this.DAYS_IN_MIL = new long[] { 0L, 604800000L, 2592000000L, Long.MAX_VALUE };
    
    this.parent = parent;
    Resources resources = parent.getResources();
    this.days = resources.getTextArray(R.array.reports_days_titles);
    this.avIcon = resources.getDrawable(R.drawable.ico_reports_av);
    this.asIcon = resources.getDrawable(R.drawable.ico_reports_as);
    this.apIcon = resources.getDrawable(R.drawable.ico_reports_ap);
    updateSections();
  }
  
  public final int getCount()
  {
    return ReportsActivity.getEvents(this.parent).size();
  }
  
  public final Object getItem(int position)
  {
    // Position 0 is the last element of the event list; e.g. with 5 events, position 1 returns
    // index 3.
    return ReportsActivity.getEvents(this.parent).get(ReportsActivity.getEvents(this.parent).size() - position - 1);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup group)
  {
    // A recycled row is reused; its header visibility and icon are always reset below.
    if (view == null) {
      view = (LinearLayout)ReportsActivity.getInflater(this.parent).inflate(R.layout.report_item, null);
    }
    TextView dateView = (TextView)view.findViewById(R.id.TextViewDate);

    LinearLayout headerLayout = (LinearLayout)view.findViewById(R.id.LinearLayout00);
    
    // -1 hides the header; any other value indexes the reports_days_titles array.
    if (this.groups[position] == -1) {
      headerLayout.setVisibility(View.GONE);
    } else {
      headerLayout.setVisibility(View.VISIBLE);
      ((TextView)view.findViewById(R.id.TextView01)).setText(this.days[this.groups[position]]);
    }
    Event event = (Event)getItem(position);
    
    dateView.setText(DateUtils.formatDateTime(this.parent, event.getTime(), 
      DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
    
    ((TextView)view.findViewById(R.id.TextViewBody)).setText(event.getDetails());
    
    ImageView iconView = (ImageView)view.findViewById(R.id.ImageView01);
    
    // Group icons appear only when the array entry at the selected index equals entry 0; otherwise
    // the icon is hidden.
    if (ReportsActivity.applyMenuTheme()[ReportsActivity.getSelectedIndex(this.parent)] == ReportsActivity.applyMenuTheme()[0])
    {
      // Event groups 16, 32 and 4 get the av, ap and as icons; any other group hides the icon.
      switch (Reports.getEventGroup(event.getID()))
      {
      case 16:  
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(this.avIcon);
        break;
      case 32: 
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(this.apIcon);
        break;
      case 4: 
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(this.asIcon);
        break;
      default: 
        iconView.setVisibility(View.GONE);
      }
      
    }
    else {
      iconView.setVisibility(View.GONE);
    }
    return view;
  }
  
  public final void updateSections()
  {
    // Moves to the start of the current local day by hours, minutes and seconds; milliseconds are
    // left as they are.
    Date today = GregorianCalendar.getInstance().getTime();
    today.setHours(0);
    today.setMinutes(0);
    today.setSeconds(0);
    long dayStart = today.getTime();
    // groups is sized to the count now and getView indexes it by position, so a longer list needs
    // this rerun first.
    int count = getCount();
    this.groups = new int[count];
    int section = 0;
    int headerShown = 0;
    for (int index = 0; index < count; index++)
    {
      int nextSection = section;
      long eventTime = ((Event)getItem(index)).getTime();
      this.groups[index] = -1;
      // sections only move forward; only the first event of a section gets a header
      for (int candidate = section; candidate < 4; candidate++) {
        // The search starts at the current section, so rows are expected newest first. E.g. events
        // from today, today and 10 days ago give groups 0, -1 and 2: the third fails the today and
        // 7-day cut-offs, matches 30 days, a new section, and so gets a header.
        if (dayStart - this.DAYS_IN_MIL[candidate] <= eventTime)
        {
          nextSection = candidate;
          if (candidate != section) {
            headerShown = 0;
          }
          if (headerShown != 0) break;
          this.groups[index] = candidate;
          headerShown = 1;
          
          break;
        }
      }
      
      section = nextSection;
    }
  }
}
