/*
 * Settings row showing sync times plus an optional alert and trial warning. The setters only store
 * text. The view changes when refresh() runs, which getView() does once after inflating and
 * callers can do again later.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

public final class SyncInfoPage extends SettingsItem {
    private String syncTime;
    private String lastSyncTime;
    private String alertText;
    private String trialWarning;
    private View view;

    public final void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public final void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public final void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public final void setTrialWarning(String trialWarning) {
        this.trialWarning = trialWarning;
    }

    public SyncInfoPage() {
        super(true);

    }

    @Override
    public final View getView(LayoutInflater inflater, View parent, SettingsItemListener listener, Object data) {
        // Inflates a fresh layout on every call and keeps only the newest one, so refresh()
        // updates just that view.
        view = (LinearLayout) inflater.inflate(R.layout.kts_settings_sync_info, null);
        view.setTag(data);
        refresh();
        return view;
    }

    public final void refresh() {
        // Before the first getView() there is no view, and refresh() does nothing.
        if (view != null) {
            ((TextView) view.findViewById(R.id.syncTimeWithImage)).setText(this.syncTime);
            ((TextView) view.findViewById(R.id.lastSyncTime)).setText(this.lastSyncTime);

            // A blank alert hides the whole alert container; otherwise the container is shown and
            // its text is set.
            if (StringUtils.isBlank(this.alertText)) {
                view.findViewById(R.id.alertView).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.alertView).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.alertText)).setText(this.alertText);
            }

            // The trial warning view itself is shown or hidden and also given the text.
            if (StringUtils.isBlank(this.trialWarning)) {
                view.findViewById(R.id.trialVersionWarning).setVisibility(View.GONE);
            } else {
                TextView trialVersion = ((TextView) view.findViewById(R.id.trialVersionWarning));
                trialVersion.setVisibility(View.VISIBLE);
                trialVersion.setText(this.trialWarning);
            }
        }
    }

}
