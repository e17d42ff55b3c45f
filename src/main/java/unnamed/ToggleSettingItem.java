/*
 * A checkbox row drawn from the toggle layout. It can take an extra rule that isActionable
 * combines with the item's own enabled flag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorrarex.kts.R;

public class ToggleSettingItem extends CheckBoxItem {
	public ToggleSettingItem(String title, String info, boolean isChecked) {
		super(title, info, isChecked);
	}
	
	public ToggleSettingItem(String title, String info, boolean isChecked, EnabledCondition enabledRule) {
		super(title, info, isChecked, enabledRule);
	}
	
	@Override
	public View getView(LayoutInflater inflater, View convertView, SettingsItemListener settingItemListener, Object tag) {
		// Reuses a recycled view only if its root id matches this layout; otherwise a fresh one is
		// inflated.
		if (convertView == null || convertView.getId() != R.id.settingsToggleboxView) {
			convertView = (LinearLayout) inflater.inflate(R.layout.kts_settings_detail_togglebox, null);
		}
		convertView.setTag(tag);
		// The row and its checkbox both carry the tag, so the listener can tell which item fired.
		getCheckBox(convertView).setTag(tag);
		bindCommon(inflater.getContext(), convertView, settingItemListener);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.CheckBox01);
		box.setOnCheckedChangeListener(settingItemListener);
		box.setChecked(checked);
		box.setEnabled(enabled);
		return convertView;
	}
	
	@Override
	public final boolean isActionable() {
		// Both must hold: enabled true with a rule that returns false gives false; with no rule,
		// the result is just the enabled flag.
		boolean enabledByRule = enabled;
		if (enabledRule != null) {
			enabledByRule = enabledByRule && enabledRule.isEnabled();
		}
		return enabledByRule;
	}
}
