package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier.ControlDataState;
import com.dorrarex.kts.gui.controls.FormEditControl;

/**
 * The password step: a new app password typed twice. PasswordStrengthWatcher rates the first
 * field (its key icon: red empty or short, yellow weak, green strong) and PasswordMatchWatcher
 * compares the two; Next is enabled only when the password is strong and both match, and stores
 * it through AppUtils.savePassword (hash and text in GeneralSettings).
 */
public final class WizardStep4Page extends WizardPage implements View.OnClickListener, FormControlDataStateNotifier {

    private FormEditControl passwordControl;
    private FormEditControl confirmControl;
    private PasswordMatchWatcher matchWatcher;
    private Button nextButton;
    private ControlDataState strengthState = ControlDataState.NOT_INITED;
    private ControlDataState matchState = ControlDataState.NOT_INITED;

    public WizardStep4Page(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    public final Dialog createDialog(int id) {
        return null;
    }

    @Override
    public final View createView(int screen) {
        LinearLayout content = createContent(R.string.str_enter_code);
        nextButton = new Button(context);
        nextButton.setText(R.string.str_enter_code_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);

        passwordControl = createPasswordControl(R.string.str_change_code_enter_new_code);
        confirmControl = createPasswordControl(R.string.str_enter_code_repeat_code);
        content.addView(passwordControl);
        content.addView(confirmControl);
        passwordControl.showDataState(this);
        matchWatcher = new PasswordMatchWatcher(confirmControl.getEditText(), passwordControl.getEditText(), this);
        return createFrame(content, nextButton);
    }

    private FormEditControl createPasswordControl(int titleId) {
        FormEditControl control = new FormEditControl(context);
        control.setTitle(context.getString(titleId), 0);
        control.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return control;
    }

    /** The strength of the first field, or the match of the second. */
    @Override
    public final void onControlDataStateChanged(View control, ControlDataState dataState) {
        if (confirmControl != null && control == confirmControl.getEditText()) {
            matchState = dataState;
        } else {
            strengthState = dataState;
        }
        if (nextButton != null) {
            nextButton.setEnabled(strengthState == ControlDataState.CORRECT && matchState == ControlDataState.CORRECT);
        }
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.savePassword(passwordControl.getText())) {
            nextButton.setEnabled(false);
            passwordControl.resetDataState();
            matchWatcher.detach();
            next();
        }
    }
}
