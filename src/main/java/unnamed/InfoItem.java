/*
 * Static information row showing an icon, a title and a subtitle, with an optional second text
 * block whose wording depends on the license type. getView inflates a new layout on every call,
 * ignoring convertView. Subclasses reuse its fields and its getView to build richer rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.KMSApplication;

public class InfoItem extends SettingsItem {
    protected int iconRes;
    protected String title;
    protected CharSequence subtitle;
    private boolean showSecondText;
    private boolean showSecondIcon;

    public InfoItem(int icon, String text, CharSequence subText) {
        this(icon, text, subText, false, false);
    }

    public InfoItem(int icon, String text, CharSequence subText, boolean showSecondText,
            boolean showSecondIcon) {
        // Starts enabled, unlike caption rows.
        super(true);
        this.iconRes = icon;
        this.title = text;
        this.subtitle = subText;
        this.showSecondText = showSecondText;
        this.showSecondIcon = showSecondIcon;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_info, null);
        layout.setTag(info);
        ((ImageView)layout.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView)layout.findViewById(R.id.mainText)).setText(title);
        ((TextView)layout.findViewById(R.id.subText)).setText(subtitle);
        // The license is read at bind time, so the second text follows the current license on
        // every redraw.
        if (showSecondText) {
            // тип лицензии 8 соответствует бесплатной версии
			boolean isFreeVersion = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8;
            
			int textId = (isFreeVersion) ? R.string.settings_detail_free_av_info_second_text
					: R.string.settings_detail_av_info_second_text;
			layout.findViewById(R.id.additionalBlock).setVisibility(View.VISIBLE);
            ((TextView)layout.findViewById(R.id.secondText)).setText(textId);
            // The icon beside the second text is shown only together with that text and otherwise
            // keeps the layout's own visibility.
            if (showSecondIcon) {
                layout.findViewById(R.id.secondTextIcon).setVisibility(View.VISIBLE);
            }
        }
        return layout;
    }
}
