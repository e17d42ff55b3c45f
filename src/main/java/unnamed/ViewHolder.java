/*
 * Holds a quarantine list row's position and its title, subtitle, value and button text views.
 */
package unnamed;

import android.widget.TextView;

final class ViewHolder {
	ViewHolder(QuarantineDetailPage quarantineDetail) {
	}

	public int position;
	public TextView titleView;
	public TextView subtitleView;
	public TextView valueView;
	public TextView buttonView;
}
