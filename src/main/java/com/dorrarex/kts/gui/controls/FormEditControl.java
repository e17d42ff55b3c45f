package com.dorrarex.kts.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;

import unnamed.EmailFormatWatcher;
import unnamed.PasswordStrengthWatcher;
import unnamed.ViewStyleables;

/**
 * A text editor labeled form field, optionally supplemented with text data
 * state indicator.
 */
public class FormEditControl extends LinearLayout {

	/** The title text. */
	private TextView titleText;
	
	/** The error text. */
	private TextView errorText;
	
	/** The indicator text. */
	private TextView indicatorText;
	
	/** The edit text. */
	private EditText editText;

	/** The ok icon id. */
	private int okIconId;
	
	/** The warning icon id. */
	private int warningIconId;
	
	/** The error icon id. */
	private int errorIconId;
	
	/** The progress icon id. */
	private int progressIconId;

	/** The data state. */
	private PasswordStrengthWatcher dataState;

	/**
	 * Constructor used from code; no styled attributes are read, so no title, hint or data state
	 * is set.
	 */
	public FormEditControl(Context context) {
		super(context);
		initViews(context);
	}

	public FormEditControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ViewStyleables.FormEditControl);
		String titleStr = null;
		String hintStr = null;
		// Attribute indices are positional in the styleable array; reordering its entries changes
		// which value each read gets.
		final int textResource = a.getResourceId(0, 0);
		final int hintResource = a.getResourceId(1, 0);
		final int errorTextSize = a.getDimensionPixelSize(6, 0);
		final int inputType = a.getInt(10, 0);
		final int multiline = a.getInt(7, 0);
		final int inputDrawable = a.getResourceId(9, 0);
		final boolean hasDataState = a.getBoolean(8, false);
		okIconId = a.getResourceId(2, 0);
		warningIconId = a.getResourceId(3, 0);
		errorIconId = a.getResourceId(4, 0);
		progressIconId = a.getResourceId(5, 0);
		a.recycle();

		// In the layout editor the child views are not looked up, so nothing that touches them may
		// run.
		if (!isInEditMode()) {
			if (textResource != 0) {
				titleStr = context.getString(textResource); 
			}
			setTitle(titleStr, errorTextSize);

			// Multiline is applied before inputType, so an explicit inputType attribute replaces
			// the multiline input type while the min lines and gravity stay.
			if(multiline == 1) {
				editText.setMinLines(15);
				editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
				editText.setGravity(Gravity.TOP | Gravity.LEFT);
			}
			if (hintResource != 0) {
				hintStr = context.getString(hintResource); 
			}
			setEditHint(hintStr);
			if (inputType != 0) {
				editText.setInputType(inputType);
			}
			if (inputDrawable != 0) {
				// This overload takes drawable resource ids, and the value is read as a resource
				// id.
				editText.setCompoundDrawablesWithIntrinsicBounds(inputDrawable, 0, 0, 0);
			}
			if (hasDataState) {
				// A null listener attaches the indicator with nobody notified of state changes.
				showDataState(null);
			}
		}

	}

	/**
	 * Inits the views.
	 * 
	 * @param context
	 *            the context
	 */
	private void initViews(Context context) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.form_edit_control_kts, this, true);
		if (!isInEditMode()) {
			titleText = (TextView) findViewById(R.id.commonText);
			errorText = (TextView) findViewById(R.id.errorText);
			indicatorText = (TextView) findViewById(R.id.indicatorText);
			editText = (EditText) findViewById(R.id.commonEdit);

			// The control's own id is boxed into the tags so handlers given the inner edit or
			// error view can find the owning control.
			Integer id = getId();
			editText.setTag(id);
			errorText.setTag(id);

			// The layout takes focus so requestFocus reaches this class, which hands focus on to
			// the edit field.
			setFocusable(true);
			setFocusableInTouchMode(true);
			titleText.setVisibility(View.GONE);
			indicatorText.setVisibility(View.GONE);
			errorText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hide data status
	 */
	public final void resetDataState() {

		if (dataState != null) {
			// The previous watcher is released before being dropped so it stops acting on the edit
			// field.
			dataState.detach();
		}

		dataState = null;
		indicatorText.setVisibility(View.GONE);
	}

	/**
	 * Attach data state progress indicator
	 */
	public final void showDataState(EditUtils.FormControlDataStateNotifier listener) {
		// Resetting first means only one strength watcher is ever attached at a time.
		resetDataState();
		indicatorText.setVisibility(View.VISIBLE);
		dataState = new PasswordStrengthWatcher(editText, indicatorText,
				listener, okIconId, warningIconId, errorIconId, progressIconId);
	}

	public final void attachDataStateNotifier(
			EditUtils.FormControlDataStateNotifier listener) {

		resetDataState();
		// The email watcher is not stored, so resetDataState cannot release it; the indicator
		// stays hidden.
		new EmailFormatWatcher(editText, listener);
	}

	/**
	 * Gets the indicator text.
	 * 
	 * @return the indicator text
	 */
	public final TextView getIndicatorText() {
		return indicatorText;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#requestFocus(int, android.graphics.Rect)
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// current control will never have focus, pass focus to edit text
		return editText.requestFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#isFocused()
	 */
	@ViewDebug.ExportedProperty(category = "focus")
	@Override
	public boolean isFocused() {
		if(isInEditMode()){
			return super.isFocused();
		}
		// Reports focus while the inner edit field holds it, so focus styling on this control
		// follows the field.
		return editText.isFocused() ? true : super.isFocused();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (!isInEditMode()) {
			// The edit field is enabled along with the container; in the layout editor it is
			// skipped because it is not looked up.
			editText.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the title
	 * @param errTexPadingBottom
	 *            the bottom padding of the title
	 */
	public void setTitle(String title, int errTexPadingBottom) {
		// A null title hides the title view; the padding argument is then ignored.
		if (title == null) {
			titleText.setVisibility(View.GONE);
		} else {
			if (titleText.getVisibility() != View.VISIBLE) {
				titleText.setVisibility(View.VISIBLE);
			}
			titleText.setText(title);
			titleText.setPadding(titleText.getPaddingLeft(),
					titleText.getPaddingTop(), titleText.getPaddingRight(),
					errTexPadingBottom);
		}
	}

	/**
	 * Sets the edits the hint.
	 * 
	 * @param hint
	 *            the hint
	 */
	public void setEditHint(String hint) {
		editText.setHint(hint);
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public final String getText() {
		return editText.getText().toString();
	}

	/**
	 * Sets the edits the text.
	 * 
	 * @param text
	 *            the new edits the text
	 */
	public void setEditText(String text) {
		editText.setText(text);
	}

	/**
	 * Sets the error.
	 * 
	 * @param text
	 *            the text
	 * @param listener
	 *            the listener
	 */
	public void setError(Spanned text, View.OnClickListener listener) {
		// A null listener leaves the error text shown but not clickable.
		errorText.setText(text);
		errorText.setOnClickListener(listener);
		errorText.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide error.
	 */
	public final void hideError() {
		errorText.setVisibility(View.GONE);
		errorText.setOnClickListener(null);
	}

	/**
	 * Gets the edits the text.
	 * 
	 * @return the edits the text
	 */
	public final EditText getEditText() {
		return editText;
	}

	/**
	 * Sets the edits the focusable.
	 * 
	 * @param focusable
	 *            the new edits the focusable
	 */
	public void setEditFocusable(boolean focusable) {
		editText.setFocusable(focusable);
	}

	/**
	 * Sets the edits the on click listener.
	 * 
	 * @param l
	 *            the new edits the on click listener
	 */
	public void setEditOnClickListener(View.OnClickListener l) {
		editText.setOnClickListener(l);
	}
}
