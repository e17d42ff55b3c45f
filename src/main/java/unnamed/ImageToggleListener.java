/*
 * Wraps another settings listener so a click also swaps the row's image and alert view to match
 * the item's checked state. Check changes are passed through unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dorrarex.kts.R;

final class ImageToggleListener implements SettingsItemListener {
	private ImageToggleSettingItem item;
	private SettingsItemListener listener;
	
	public ImageToggleListener(ImageToggleSettingItem item, SettingsItemListener listener) {
		this.item = item;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View view) {
		// The wrapped listener runs first, so the image shows item.checked as it stands after that
		// call.
		listener.onClick(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.settingImage);
		if (item.checked) {
			imageView.setImageResource(item.imageResIds[0]);
			view.findViewById(R.id.alertView).setVisibility(View.GONE);
		} else {
			imageView.setImageResource(item.imageResIds[1]);
			view.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		listener.onCheckedChanged(button, isChecked);		
	}
}
