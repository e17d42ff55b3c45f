/*
 * Turns every afterTextChanged into a call to the subclass's onFieldChanged and leaves evaluation
 * to the subclass. It hands null to BaseFormWatcher as notifier, so setState alone informs no one
 * here.
 */
package unnamed;

import android.text.Editable;
import android.widget.EditText;

import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;

public abstract class FormFieldWatcher extends BaseFormWatcher {
    public FormFieldWatcher(EditText field, FormControlDataStateNotifier formControlDataStateNotifier) {
        super(field, null);
    }

    protected abstract void onFieldChanged();

    @Override
    public void afterTextChanged(Editable s) {
        onFieldChanged();
    }
}
