/*
 * Adds a subtitle, an optional side icon, an optional alert block and enabled-dependent styling to
 * a caption row. bindMainText, bindSubText and bindCommon fill any layout that has the expected
 * ids, so subclasses with their own layouts reuse them. getView remembers the bound row in
 * itemView, which setAlertVisible and isAlertVisible then act on. Whether a tap counts is decided
 * separately by isActionable through an optional enabledRule, while the enabled flag only drives
 * the look and the click wiring.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public class ClickableItem extends CaptionItem {

    /**
     * Используется в {@link #isActionable()}.
     */
    protected EnabledCondition enabledRule;
    /**
     * Desired alert state, kept so getView can reapply it to each newly bound row.
     */
    private boolean alertVisible;
    private boolean iconVisible;
    /**
     * Row from the latest getView; null until then.
     */
    private View itemView;
    private String subText;
    private String alertText;

    /**
     * No icon and no enabled rule; enabled is switched on by the three-argument constructor.
     */
    public ClickableItem(String text, String subText) {
        this(text, subText, false);
    }

    public ClickableItem(String text, String subText, boolean iconVisible,
            EnabledCondition enabledRule) {
        this(text, subText, iconVisible);
        this.enabledRule = enabledRule;
    }

    public final void setAlertVisible(boolean alertVisible) {
        this.alertVisible = alertVisible;
        // Only the field changes while no row is bound; the alert block shows only when alertText
        // is non-null and the flag is set.
        View view = itemView != null ? itemView.findViewById(R.id.alertView) : null;
        if (itemView != null && view != null) {
            if (alertText != null && alertVisible) {
                view.setVisibility(View.VISIBLE);
                TextView tv = (TextView)itemView.findViewById(R.id.alertText);
                tv.setText(alertText);
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the bound row rather than the alertVisible field, so getView must have run first.
     */
    public final boolean isAlertVisible() {
        return itemView.findViewById(R.id.alertView).getVisibility() == View.VISIBLE;
    }

    /**
     * CaptionItem starts disabled, so enabled is switched on here; the boolean only controls the
     * side icon.
     */
    public ClickableItem(String text, String subText, boolean canRemove) {
        super(text);
        this.subText = subText;
        this.enabled = true;
        this.iconVisible = canRemove;
    }

    @Override
    public boolean isActionable() {
        // An enabled rule, when present, fully replaces the base answer, which is always true.
        if (enabledRule != null) {
            return enabledRule.isEnabled();
        }
        else {
            return super.isActionable();
        }
    }

    /**
     * Задаёт надпись под описанием элемента и, если элемент уже создан,
     * обновляет её в нём.
     * 
     * @param item
     *            Элемент, в котором требуется изменить надпись.
     * @param text
     *            Новая надпись.
     */
    public final void setSubText(View item, String text) {
        // The text is stored even without a row, and a later getView shows it.
        this.subText = text;
        if (item != null) {
            bindSubText(item);
        }
    }

    private static int getBlackColor() {
        return Color.BLACK;
    }

    protected final TextView bindMainText(View item) {
        TextView maintv = (TextView)item.findViewById(R.id.mainText);
        maintv.setText(captionText);
        return maintv;
    }

    protected final TextView bindSubText(View item) {
        TextView subtv = (TextView)item.findViewById(R.id.subText);
        // A null or empty subtitle hides the line so it takes no space; any other text is parsed
        // as HTML.
        if (subText == null || subText.length() == 0) {
            subtv.setVisibility(View.GONE);
        }
        else {
            subtv.setVisibility(View.VISIBLE);
            subtv.setText(Html.fromHtml(subText));
        }
        return subtv;
    }

    protected final void bindCommon(Context ctx, View layout, SettingsItemListener settingsItemListener) {
        final boolean enabled = this.isEnabled();
        TextView maintv = bindMainText(layout);
        TextView subtv = bindSubText(layout);
        ImageView icon = (ImageView)layout.findViewById(R.id.icon);
        if (icon != null) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            if (iconVisible) {
                icon.setVisibility(View.VISIBLE);
            }
            else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
        layout.setFocusable(false);
        // Enabled rows get dark text, a single-line title and the shared click listener; disabled
        // rows lose the listener, clickability and selection and take the fixed 0xFFB2B2B2 text
        // colour.
        if (enabled) {
            maintv.setTextColor(getBlackColor());
            maintv.setSingleLine();
            subtv.setTextColor(getBlackColor());
            layout.setEnabled(true);
            layout.setClickable(true);
            layout.setOnClickListener(settingsItemListener);
            if (icon != null) {
                icon.setImageDrawable(ctx.getResources().getDrawable(
                        R.drawable.settings_detail_round_button_kts));
            }
        }
        else {
            maintv.setTextColor(0xFFB2B2B2);
            subtv.setTextColor(0xFFB2B2B2);
            layout.setOnClickListener(null);
            layout.setClickable(false);
            layout.setEnabled(false);
            layout.setSelected(false);
            if (icon != null) {
                icon.setImageDrawable(ctx.getResources().getDrawable(
                        R.drawable.settings_detail_round_disabled));
            }
        }
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        View layout = null;
        if (convertView != null && convertView.getId() == R.id.settingsClickableView) {
            layout = convertView;
        }
        else {
            layout = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_clickitem, null);
        }
        layout.setTag(info);
        bindCommon(inflater.getContext(), layout, settingsItemListener);
        // Recorded after binding so setAlertVisible below, and later calls, act on this row.
        itemView = layout;
        setAlertVisible(alertVisible);
        return layout;
    }
}
