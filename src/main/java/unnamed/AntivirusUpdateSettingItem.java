/*
 * Renders a header row with update details, a last-update text and a threat-count text, plus a
 * button whose label and click listener come from the constructor and whose enabled state follows
 * the item's inherited enabled flag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class AntivirusUpdateSettingItem extends HeaderItem {
	private View.OnClickListener buttonListener;
	private String buttonText;
	private String lastUpdate;
	private String threatsCount;

	public AntivirusUpdateSettingItem(
			String caption, 
			String description, 
			String licenseInfo, 
			boolean isUpdating,
			String buttonText,
			View.OnClickListener buttonListener) {
		// Only caption and description go to the base class; the header takes no extra data and
		// false.
		super(caption, description, null, false);
		this.buttonText = buttonText;
		this.buttonListener = buttonListener;
	}
	
	/**
	 * The two strings are used only when getView next builds the row, so set them before the list
	 * redraws.
	 */
	public final void setUpdateInfo(String lastUpdate, String threatsCount) {
		this.lastUpdate = lastUpdate;
		this.threatsCount = threatsCount;
	}
	
	@Override
	public final View getView(LayoutInflater inflater, View convertView, SettingsItemListener settingItemListener, Object tag) {
		View view = super.getView(inflater, convertView, settingItemListener, tag);
		((TextView) view.findViewById(R.id.lastUpdateText)).setText(inflater.getContext().getString(R.string.str_av_update_params_last_update_text, lastUpdate));
		((TextView) view.findViewById(R.id.recordsText)).setText(inflater.getContext().getString(R.string.str_av_update_params_threats_count_text, threatsCount));
		// The update block is made visible for every view this item returns, because a recycled
		// view may have had it hidden.
		view.findViewById(R.id.updateLayout).setVisibility(View.VISIBLE);
		Button button = (Button) view.findViewById(R.id.button1);
		button.setEnabled(enabled);
		button.setText(buttonText);
		button.setOnClickListener(buttonListener);
		return view;
	}
}
