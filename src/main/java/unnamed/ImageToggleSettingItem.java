/*
 * A toggle row that adds an image and an alert text to the usual checkbox row. getView binds an
 * ImageToggleListener so clicks keep the image and alert in step with the checked state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class ImageToggleSettingItem extends ToggleSettingItem {
	/**
	 * Expects at least two ids: index 0 is shown when checked, index 1 when unchecked.
	 */
	int[] imageResIds;
	private int alertTextRes;

	public ImageToggleSettingItem(String subtitle, String title, boolean isChecked, int[] imageResIds, int alertTextRes, EnabledCondition enabledCondition) {
		super(subtitle, title, isChecked, enabledCondition);
		this.imageResIds = imageResIds;
		this.alertTextRes = alertTextRes;
	}

	@Override
	public final View getView(LayoutInflater inflater, View convertView, SettingsItemListener settingItemListener, Object tag) {
		// A recycled view is reused only if it is this layout, checked by its root id; otherwise a
		// fresh one is inflated.
		if (convertView == null || convertView.getId() != R.id.settingsToggleboxViewWithImage) {
			convertView = (LinearLayout) inflater.inflate(R.layout.kts_settings_detail_togglebox_with_image, null);
		}
		convertView.setTag(tag);
		getCheckBox(convertView).setTag(tag);
		// A new wrapper is made per bind, so clicks and check changes go through it before
		// reaching the caller's listener.
		ImageToggleListener listener = new ImageToggleListener(this, settingItemListener);
		bindCommon(inflater.getContext(), convertView, listener);
		((TextView) convertView.findViewById(R.id.alertText)).setText(alertTextRes);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.CheckBox01);
		box.setOnCheckedChangeListener(listener);
		box.setChecked(checked);
		box.setEnabled(enabled);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.settingImage);
		// First image and no alert when checked, second image with alert otherwise
		if (checked) {
			imageView.setImageResource(imageResIds[0]);
			convertView.findViewById(R.id.alertView).setVisibility(View.GONE);
		} else {
			imageView.setImageResource(imageResIds[1]);
			convertView.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
