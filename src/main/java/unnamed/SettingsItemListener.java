/*
 * One listener type for both row clicks and check-box state changes.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

public interface SettingsItemListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
}
