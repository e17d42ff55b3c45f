/*
 * Rates a password field on every change and shows the result in a hint TextView as a key icon, an
 * HTML message and a ControlDataState. FormFieldWatcher gives BaseFormWatcher no notifier, so this
 * class keeps its own and calls it in applyState on each evaluation, even when the state does not
 * change. Evaluation also runs once at construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.controls.EditUtils;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier.ControlDataState;

public final class PasswordStrengthWatcher extends FormFieldWatcher {

    private final int emptyMessageRes;
    private final int shortMessageRes;
    private final int weakMessageRes;
    private final int strongMessageRes;
    private final TextView hintView;
    /**
     * This class keeps its own notifier because the superclass never receives one.
     */
    private final FormControlDataStateNotifier notifier;

    public PasswordStrengthWatcher(EditText passField,
                                   TextView hintView,
                                   FormControlDataStateNotifier formControlDataStateNotifier,
                                   int emptyMessageRes,
                                   int shortMessageRes,
                                   int weakMessageRes,
                                   int strongMessageRes) {
        super(passField, null);
        this.hintView = hintView;
        this.emptyMessageRes = emptyMessageRes;
        this.shortMessageRes = shortMessageRes;
        this.weakMessageRes = weakMessageRes;
        this.strongMessageRes = strongMessageRes;
        this.notifier = formControlDataStateNotifier;

        // All fields are assigned before this first evaluation, which reads hintView and the
        // message ids.
        onFieldChanged();
    }

    /**
     * The drawable goes above the text. A messageRid of 0 clears the hint text instead of looking
     * up a string.
     */
    private void applyState(ControlDataState hintState, int hintImageRes, int messageRid) {
        final Context context = this.hintView.getContext();
        final Resources resources = context.getResources();
        this.hintView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(hintImageRes), null, null);
        
        this.hintView.setText(
                (messageRid == 0) ? "" : Html.fromHtml(context.getString(messageRid)));

        setState(hintState);
        // Unlike setState, this fires on every evaluation, so each keystroke reaches the notifier.
        if (this.notifier != null)
            this.notifier.onControlDataStateChanged(this.editText, hintState);
    }

    @Override
    protected final void onFieldChanged() {
        final String password = this.editText.getText().toString();
        // Checks run in order. Blank gives a red key and the empty message. Fewer than 8
        // characters gives red and the short message. Otherwise EditUtils.isStrongPassword chooses
        // green and CORRECT, or yellow and INCORRECT. For example, "abc" gives the red short
        // message.
        if (StringUtils.isBlank(password)) {
            applyState(
                    ControlDataState.INCORRECT, 
                    R.drawable.key_red,
                    this.emptyMessageRes);
        } else {
            // A 7-character password is short, while 8 characters moves on to the strength test.
            if (password.length() < 8) {
                applyState(
                        ControlDataState.INCORRECT,
                        R.drawable.key_red,
                        this.shortMessageRes);
            } else {
                
                if (EditUtils.isStrongPassword(password)) {
                    applyState(
                            ControlDataState.CORRECT, 
                            R.drawable.key_green,
                            this.strongMessageRes);
                } else {
                    applyState(
                            ControlDataState.INCORRECT, 
                            R.drawable.key_yellow,
                            this.weakMessageRes);
                }
            }   
        }
    }
}
