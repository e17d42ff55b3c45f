/*
 * Text watcher for one activation-code box. It keeps the row's shared watcher and field arrays and
 * passes itself on each change, so onCodeTextChanged can find its index by identity.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/*package*/final class CodeFieldWatcher implements TextWatcher {
	private TextWatcher[] watchers;
	private EditText[] codeFields;
	
	/*package*/CodeFieldWatcher(TextWatcher[] watchers, EditText[] codeFields) {
		this.watchers = watchers;
		this.codeFields = codeFields;
	}

	/**
	 * Only onTextChanged does work; the before and after hooks are empty.
	 */
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		ActivationCodeFields.onCodeTextChanged(watchers, this, codeFields, s);
	}
}
