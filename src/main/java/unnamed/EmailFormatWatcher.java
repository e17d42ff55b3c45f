/*
 * Marks an e-mail field CORRECT or INCORRECT after each text change, using AppUtils.isValidEmail
 * on the whole current text. The check also runs once in the constructor, after BaseFormWatcher
 * has registered the listener, so the notifier learns the initial state at once.
 */
package unnamed;

import android.text.Editable;
import android.widget.EditText;

import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier.ControlDataState;

public final class EmailFormatWatcher extends BaseFormWatcher {
    public EmailFormatWatcher(EditText emailField, FormControlDataStateNotifier formControlDataStateNotifier) {
        super(emailField, formControlDataStateNotifier);
        checkEmail();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        checkEmail();
    }

    private void checkEmail() {
        final String email = editText.getText().toString();
        final boolean isMatchesRegex = AppUtils.isValidEmail(email);
        
        setState(isMatchesRegex ? ControlDataState.CORRECT : ControlDataState.INCORRECT); 
    }
}
