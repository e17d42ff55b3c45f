/*
 * Plain text row used as a section caption and as the base for clickable rows; it starts disabled
 * and reuses a recycled view only when that view's id marks it as a caption.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.R;

public class CaptionItem extends SettingsItem {
    protected CharSequence captionText;

    public CaptionItem(CharSequence captionText) {
        // Passes enabled=false; rows needing interaction, such as ClickableItem, switch it on
        // themselves.
        super(false);
        this.captionText = captionText;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        TextView caption;
        if (convertView != null && convertView.getId() == R.id.settingsCaptionView) {
            caption = (TextView)convertView;
        }
        else {
            caption = (TextView)inflater.inflate(R.layout.kts_settings_detail_caption, null);
        }
        caption.setTag(info);
        caption.setText(captionText);
        return caption;
    }
}
