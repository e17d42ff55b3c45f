/*
 * Adapter for the quarantine list. It reports the total entry count, so rows beyond the loaded
 * window exist and show loading text. It binds each row through a ViewHolder and bindItemView and
 * records each bound position for reloads. Click and long click both disable the row through
 * pressItem and open the list's context menu for it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

final class QuarantineAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private QuarantineDetailPage owner;
    /**
     * Snapshot of itemCount taken at the last notifyDataSetChanged.
     */
    private int count;

    QuarantineAdapter(QuarantineDetailPage att) {
        this.owner = att;
        new HeaderItem(this.owner.context.getString(R.string.settings_detail_avquarantine_title), this.owner.context.getString(R.string.settings_detail_avquarantine_subtitle), null, false);
    }

    @Override
    public final int getCount() {
        // This is the total count, not items.size(), so the list can scroll past the loaded
        // window; as last notified, since worker threads change itemCount and a ListView must
        // see a new count only with notifyDataSetChanged on its own thread.
        return this.count;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The count is refreshed before the base call so that the list sees the new count in the
        // same pass.
        this.count = this.owner.itemCount.get();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View realConvertView;
        ViewHolder viewHolder;
        // The position is recorded before binding so that a reload can start from the lowest row
        // recently shown.
        this.owner.recordPosition(position);
        if(convertView != null) {
            // A recycled row only gets its holder's position updated; bindItemView then fills it
            // for the new position.
            viewHolder = (ViewHolder) convertView.getTag();
            if(viewHolder != null) {
                viewHolder.position = position;
                realConvertView = convertView;
            } else {
                realConvertView = convertView;
            }
        } else {
            realConvertView = (LinearLayout) this.owner.inflater.inflate(R.layout.kts_settings_detail_quarantine_item, null);
            if(realConvertView != null) {
                viewHolder = new ViewHolder(this.owner);
                viewHolder.position = position;
                viewHolder.titleView = (TextView) realConvertView.findViewById(R.id.textCatchDate);
                viewHolder.subtitleView = (TextView) realConvertView.findViewById(R.id.textFileName);
                viewHolder.valueView = (TextView) realConvertView.findViewById(R.id.textFilePath);
                viewHolder.buttonView = (TextView) realConvertView.findViewById(R.id.textVirusName);
                realConvertView.setTag(viewHolder);
            } else {
                viewHolder = null;
            }
        }

        // A row without a holder is left unbound, and null is returned.
        if(realConvertView == null || viewHolder == null) {
            realConvertView = null;
        } else {
            realConvertView.setFocusable(false);
            // The row handles its own clicks, so both kinds of press reach handleItemClick.
            realConvertView.setOnClickListener(this);
            realConvertView.setOnLongClickListener(this);
            this.owner.bindItemView(viewHolder);
        }

        return realConvertView;
    }

    @Override
    public final void onClick(View v) {
        this.handleItemClick(v);
    }

    @Override
    public final boolean onLongClick(View view) {
        this.handleItemClick(view);
        // Returning true consumes the long click.
        return true;
    }

    private void handleItemClick(View view) {
        int firstVisible = this.owner.listView.getFirstVisiblePosition();
        ViewHolder vh = (ViewHolder) view.getTag();
        if(vh != null) {
            // Converts the adapter position to an index among visible children; position 12 with
            // first visible 10 gives child 2.
            int childIndex = vh.position - firstVisible;
            View realChildView = this.owner.listView.getChildAt(childIndex);
            if(realChildView != null) {
                // The menu opens only if pressItem disabled the row, so a second press while
                // another row is held does nothing.
                if(this.owner.pressItem(childIndex)) {
                    this.owner.listView.showContextMenuForChild(realChildView);
                }
            }
        }

    }
}
