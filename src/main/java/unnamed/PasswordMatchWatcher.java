/*
 * Watches a password field and its confirmation field with one listener. It marks the pair CORRECT
 * only when both are non-blank and equal. A change in either field reruns the check. detach
 * unregisters from both fields.
 */
package unnamed;

import android.text.Editable;
import android.widget.EditText;

import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier.ControlDataState;

public final class PasswordMatchWatcher extends BaseFormWatcher {

    private final EditText confirmField;

    public PasswordMatchWatcher(EditText passwordField,
                                     EditText confirmField,
                                     FormControlDataStateNotifier formControlDataStateNotifier) {
        super(passwordField, formControlDataStateNotifier);
        this.confirmField = confirmField;
        // The base constructor registered only on the password field, so the confirmation field is
        // added here.
        this.confirmField.addTextChangedListener(this);
        
        checkPasswordsMatch();
    }

    
    
    @Override
    public final void afterTextChanged(Editable s) {
        checkPasswordsMatch();
    }

    @Override
    public final void detach() {
        super.detach();
        this.confirmField.removeTextChangedListener(this);
    }

    private void checkPasswordsMatch() {
        final String password = editText.getText().toString();
        final String confirm = confirmField.getText().toString();

        // Two blank fields are INCORRECT even though they are equal. For example, "abc" and "abc"
        // are CORRECT, while "abc" and "abd" are INCORRECT.
        final boolean match = !StringUtils.isBlank(password) && !StringUtils.isBlank(confirm) && password.equals(confirm);
        
        setState(match? ControlDataState.CORRECT: ControlDataState.INCORRECT);
    }
}
