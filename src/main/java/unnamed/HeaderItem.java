/*
 * Section header row built on ClickableItem's text binding, with an optional alert message under
 * it. It always inflates a fresh header layout and never wires a click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public class HeaderItem extends ClickableItem {
    private String alertMessage;
    private boolean headerAlertVisible;

    /** A section header: the title alone, no subtitle and no alert. */
    public HeaderItem(String text) {
        this(text, null, null, false);
    }

    public HeaderItem(String text, String subText, String alertMessage, boolean alertVisible) {
        // Passing true sets the inherited iconVisible, though getView here never consults it.
        super(text, subText, true);
        this.alertMessage = alertMessage;
        this.headerAlertVisible = alertVisible;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info) {
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.kts_settings_detail_header_caption, null);
        layout.setTag(info);
        bindMainText(layout);
        bindSubText(layout);
        View alert = layout.findViewById(R.id.alertView);
        // The message comes from the constructor; a null message with the flag on shows an empty
        // alert.
        if (headerAlertVisible) {
            alert.setVisibility(View.VISIBLE);
            ((TextView)alert.findViewById(R.id.alertText)).setText(alertMessage);
        }
        else {
            alert.setVisibility(View.GONE);
        }
        return layout;
    }

    /**
     * Only the flag changes; the shown row updates on the next getView.
     */
    public final void setHeaderAlertVisible(boolean visible) {
        headerAlertVisible = visible;
    }

    public final boolean isHeaderAlertVisible() {
        return headerAlertVisible;
    }
}
