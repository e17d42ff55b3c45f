/*
 * Base for text watchers that track the validity of one EditText as a ControlDataState. The
 * constructor registers the watcher on the field. Subclasses compute a state when text changes and
 * pass it to setState, which forwards only real changes to the optional notifier. The other two
 * TextWatcher callbacks do nothing, and detach unregisters from the field.
 */
package unnamed;

import android.text.TextWatcher;
import android.widget.EditText;

import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier;
import com.dorrarex.kts.gui.controls.EditUtils.FormControlDataStateNotifier.ControlDataState;

public abstract class BaseFormWatcher implements TextWatcher {
    protected final EditText editText;
    private FormControlDataStateNotifier notifier;
    /**
     * Starts at NOT_INITED, so the first setState with any other value always reaches the
     * notifier.
     */
    private ControlDataState state = ControlDataState.NOT_INITED;

    public BaseFormWatcher(EditText field, FormControlDataStateNotifier formControlDataStateNotifier) {
        editText = field;
        notifier = formControlDataStateNotifier;
        editText.addTextChangedListener(this);
    }

    protected final void setState(ControlDataState newState) {
        // Equal states are dropped, so keystrokes that keep the same validity do not notify again.
        if (state != newState) {
            state = newState;
            if (notifier != null)
                notifier.onControlDataStateChanged(editText, state);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void detach() {
        editText.removeTextChangedListener(this);
    }
}
