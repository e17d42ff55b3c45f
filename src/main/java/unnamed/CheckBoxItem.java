/*
 * Settings row with a check box whose state is kept in the checked field and mirrored into a bound
 * view on demand. getView reuses or inflates the row, binds text and enabled styling through
 * bindCommon, then attaches the shared listener and restores the saved state. The accessors that
 * take a view keep the field and the widget in step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorrarex.kts.R;

public class CheckBoxItem extends ClickableItem {
    protected boolean checked;

    public CheckBoxItem(String text, String subText, boolean checked) {
        super(text, subText);
        this.checked = checked;
    }

    /**
     * Adds an enabled rule that decides isActionable; the side icon stays hidden.
     */
    public CheckBoxItem(String text, String subText, boolean checked, EnabledCondition enabledRule) {
        super(text, subText, false, enabledRule);
        this.checked = checked;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean val) {
        checked = val;
    }

    public final void setCheckedInView(View checkboxView, boolean val) {
        checked = val;
        if (checkboxView != null) {
            CheckBox box = (CheckBox)checkboxView.findViewById(R.id.CheckBox01);
            box.setChecked(checked);
        }
    }

    /**
     * A non-null view wins: the widget's state is copied into the field before being returned.
     */
    public final boolean isCheckedInView(View checkboxView) {
        if (checkboxView == null) {
            return checked;
        }
        else {
            CheckBox box = (CheckBox)checkboxView.findViewById(R.id.CheckBox01);
            checked = box.isChecked();
            return checked;
        }
    }

    public static CheckBox getCheckBox(View item) {
        return (CheckBox)item.findViewById(R.id.CheckBox01);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        View layout = null;
        if (convertView != null && convertView.getId() == R.id.settingsCheckboxView) {
            layout = convertView;
        }
        else {
            layout = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_checkbox, null);
        }
        layout.setTag(info);
        CheckBox box = getCheckBox(layout);
        // Tagged as well as the row, so the box passed to a check-change event carries the same
        // info object as a row click.
        box.setTag(info);
        bindCommon(inflater.getContext(), layout, settingsItemListener);

        box = (CheckBox)layout.findViewById(R.id.CheckBox01);
        // Attached before setChecked, so restoring the state on a reused row whose box differs
        // fires onCheckedChanged once.
        box.setOnCheckedChangeListener(settingsItemListener);
        box.setChecked(checked);
        box.setEnabled(isEnabled());
        return layout;
    }
}
