/*
 * Holds the views createCodeFields finds, so callers can read both codes later.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.EditText;

public final class ActivationCodeViews {
    public EditText[] codeFields;
    public EditText[] currentCodeFields;
    public CheckBox enterCurrentCodeBox;
}
