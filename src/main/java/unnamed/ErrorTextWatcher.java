package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-shot watcher that puts back the saved prompt on the first edit and then unregisters
 * itself.
 */
final class ErrorTextWatcher implements TextWatcher {

	private TextView textView;
	private String originalText;
	private EditText editText;

	ErrorTextWatcher(TextView textView, String originalText, EditText editText) {
		this.textView = textView;
		this.originalText = originalText;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		this.textView.setText(this.originalText);
		// Removing itself keeps later edits from restoring the prompt again.
		this.editText.removeTextChangedListener(this);
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}
	
}
