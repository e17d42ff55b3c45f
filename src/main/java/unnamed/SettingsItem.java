/*
 * Base type for rows on a settings screen: each row builds its own view in getView and carries an
 * enabled flag plus an optional action.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.evvania.kmsshared.DefaultActionHandler;

public abstract class SettingsItem {

    protected boolean enabled;
    private DefaultActionHandler.Action action;
    
    public SettingsItem(boolean enabled) {
        super();
        this.enabled = enabled;
    }
    
    public final boolean isEnabled() {
        return this.enabled;
    }
    
    public final void setEnabled(boolean e) {
        this.enabled = e;
    }

    public abstract View getView(LayoutInflater inflater, View convertView,
            SettingsItemListener settingsItemListener, Object info);

    /**
     * ClickableItem overrides this to consult its enabled rule.
     */
    public boolean isActionable() {
        return true;
    }

    /**
     * Returns this so the action can be chained onto construction.
     */
    public final SettingsItem setAction(DefaultActionHandler.Action action) {
        this.action = action;
        return this;
    }
    
    public final DefaultActionHandler.Action getAction() {
        return action;
    }
}
