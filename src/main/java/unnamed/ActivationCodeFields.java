/*
 * Wires two rows of four EditText boxes, one for the new activation code and one for the current
 * code, found in a given layout. Each box gets a CodeFieldWatcher, the shared delete key listener,
 * a six-character limit and a context-menu hook for paste. Typing past five characters at the end
 * of a box moves the extra character into the next box and moves focus there; at the end of the
 * last box the soft keyboard is hidden. Deleting at the start of a box moves focus back,
 * fillCodeFields splits a code into five-character chunks and readCode joins the boxes again.
 * Watchers and fields sit in parallel arrays, so index i of one matches index i of the other.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorrarex.kts.R;

public final class ActivationCodeFields {
    /**
     * Layout ids of the new-code boxes in display order; attachListeners requires exactly four.
     */
    private static final int[] ACTIVATION_CODE_IDS = new int[] {
            R.id.activation_code1,
            R.id.activation_code2,
            R.id.activation_code3,
            R.id.activation_code4 };

    /**
     * Ids of the current-code boxes, in the same order and count as the new-code ids.
     */
    private static final int[] CURRENT_ACTIVATION_CODE_IDS = new int[] {
            R.id.current_activation_code1,
            R.id.current_activation_code2,
            R.id.current_activation_code3,
            R.id.current_activation_code4 };

    /**
     * Looks up both rows, attaches listeners to each and pre-fills them. A blank code leaves its
     * row empty; a non-blank current code also makes its row visible and checks the box. Both rows
     * share one deleteListener and one menuListener, and the returned arrays are the ones readCode
     * and onCodeKeyDown expect.
     */
    public static ActivationCodeViews createCodeFields(View rootView, View.OnKeyListener deleteListener, MenuItem.OnMenuItemClickListener menuListener, String activationCode, String currentActivationCode) {
        ActivationCodeViews result = new ActivationCodeViews();
        EditText[] codeFields = new EditText[ACTIVATION_CODE_IDS.length];
        // Filled by attachListeners; every watcher of the row holds this same array so it can find
        // its own index in it.
        TextWatcher[] watchers = new TextWatcher[codeFields.length];
        EditText[] currentCodeFields = new EditText[CURRENT_ACTIVATION_CODE_IDS.length];
        TextWatcher[] currentCodeWatchers = new TextWatcher[currentCodeFields.length];

        // Find fields
        for (int i = 0; i < codeFields.length; i++) {
            codeFields[i] = (EditText) rootView.findViewById(ACTIVATION_CODE_IDS[i]);
        }

        // Bind listeners
        attachListeners(watchers, codeFields, deleteListener, menuListener);

        // Fill fields by activation code, if there is one
        if (!StringUtils.isBlank(activationCode)) {
            // Listeners are attached before this, so text set here also passes through the
            // watchers.
            fillCodeFields(codeFields, activationCode);
        }

        // Find current activation code fields
        for (int i = 0; i < currentCodeFields.length; i++) {
            currentCodeFields[i] = (EditText) rootView.findViewById(CURRENT_ACTIVATION_CODE_IDS[i]);
        }

        // Bind listeners
        attachListeners(currentCodeWatchers, currentCodeFields, deleteListener, menuListener);

        // Find checkbox, which show current activation code fields
        final CheckBox enterCurrentCodeBox = (CheckBox) rootView.findViewById(R.id.enterCurrentCode);

        // Check if current activation code is not empty -> then fill fields
        if (!StringUtils.isBlank(currentActivationCode)) {
            rootView.findViewById(R.id.currentActivationCodeLayout).setVisibility(View.VISIBLE);
            enterCurrentCodeBox.setChecked(true);
            fillCodeFields(currentCodeFields, currentActivationCode);
        }

        // Return result
        result.codeFields = codeFields;
        result.currentCodeFields = currentCodeFields;
        result.enterCurrentCodeBox = enterCurrentCodeBox;

        return result;
    }

    /**
     * Automatically switch next focus to new field
     */
    /*package*/static void onCodeTextChanged(TextWatcher[] watchers, TextWatcher watcherToLookup, EditText[] codeFields, CharSequence s) {
        // Text still being composed by the input method is ignored, so focus only moves on
        // committed text. The changed box is found by matching the calling watcher by identity in
        // watchers and taking the same index in codeFields.
        if (s instanceof Spanned && hasComposingSpan((Spanned) s))
            return;

        // Example: box 1 holds ABCDE and F is typed at the end, so s is ABCDEF with the cursor at
        // 6; F is inserted at the start of box 2, box 2 takes focus, and box 1 is cut back to
        // ABCDE.
        if (s.length() >= 5) {
            // Find index of editable codeFields
            int currFieldIndex = -1;

            for (int i = 0; i < watchers.length; i++)
                if (watchers[i] == watcherToLookup) {
                    currFieldIndex = i;
                    break;
                }

            // A watcher missing from the array means watchers and fields were not built together,
            // so the method throws instead of moving focus to a wrong box.
            if (currFieldIndex == -1)
                throw new RuntimeException("Unknown text watcher");

            // For the last box, index 3, this gives 4, which is past the array, so the last-box
            // branch runs instead.
            int nextFieldIndex = currFieldIndex + 1;

            Context ctx = codeFields[0].getContext();

            // Switch focus
            EditText currField = codeFields[currFieldIndex];
            if (nextFieldIndex < codeFields.length) {
                EditText nextField = codeFields[nextFieldIndex];

                // If next field is focused -> skip input
                if (nextField.isFocused())
                    return;

                // Focus moves only when the cursor is at or past position 5, i.e. the user is
                // typing at the end of a full box.
                if (currField.getSelectionStart() >= 5) {
                    nextField.setSelection(0);
                    // The sixth character is carried over only when the cursor is past it, meaning
                    // it was the character just typed.
                    if ((s.length() > 5) && (currField.getSelectionStart() > 5))
                        nextField.getEditableText().insert(0, s.subSequence(5, 6));
                    nextField.requestFocus();
                }
            } else {
                // Last field
                if (currField.getSelectionStart() == 5) {
                    // Reached only when the cursor sits exactly at 5 in the last box, so its fifth
                    // character has just been typed.
                    InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(currField.getWindowToken(), 0);
                }
            }

            // Remove last (6th) char due to enter it to next control
            if (s.length() > 5)
                currField.getEditableText().delete(5, 6);
        }
    }

    /**
     * Throws unless there are exactly four fields. Each box gets its own CodeFieldWatcher, but all
     * of them share the watchers and codeFields arrays; watchers is complete only after the loop,
     * which is enough because lookups happen on later text changes. One PasteMenuListener serves
     * all four boxes.
     */
    private static void attachListeners(TextWatcher[] watchers, EditText[] codeFields, android.view.View.OnKeyListener deleteListener,
                                        MenuItem.OnMenuItemClickListener menuListener) {
        if (codeFields.length != 4)
            throw new RuntimeException("4 items expected");

        Context ctx = codeFields[0].getContext();

        PasteMenuListener pasteMenuListener = new PasteMenuListener(menuListener);

        for (int i = 0; i < codeFields.length; i++) {
            // Bind listeners
            watchers[i] = new CodeFieldWatcher(watchers, codeFields);
            EditText aliasCodeField = codeFields[i];
            aliasCodeField.addTextChangedListener(watchers[i]);
            aliasCodeField.setOnKeyListener(deleteListener);

            // Filters
            InputFilter[] uprFilter = new InputFilter[1];
            // The limit is one more than a chunk, so a sixth character can be typed and then moved
            // to the next box by onCodeTextChanged.
            uprFilter[0] = new InputFilter.LengthFilter(6);
            aliasCodeField.setFilters(uprFilter);

            // paste menu
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                // Registering for a context menu needs an Activity; with any other context only
                // the menu-creation listener below is set.
                activity.registerForContextMenu(aliasCodeField);
            }
            // registerForContextMenu makes the activity the view's menu-creation listener, so this
            // line must come after it to replace the activity with PasteMenuListener.
            aliasCodeField.setOnCreateContextMenuListener(pasteMenuListener);
        }
    }

    /**
     * Fill the fields (by 5 characters per field)
     */
    public static void fillCodeFields(EditText[] codeFields, String code) {
        // Chunk i covers characters 5i to 5i+5, clipped to the code length; boxes past the end of
        // the code keep their text. Example: a 12-character code puts 0-4, 5-9 and 10-11 into the
        // first three boxes and leaves the fourth alone.
        for (int i = 0; i < 4; i++) {
            int from = i * 5;
            if (from < code.length()) {
                int to = from + 5;
                if (to > code.length()) {
                    to = code.length();
                }

                EditText idx = codeFields[i];
                idx.setText(code.substring(from, to));
                idx.setSelection(idx.length());
                // Each filled box requests focus in turn, so the last filled box is the last to
                // ask, with its cursor at the end.
                idx.requestFocus();
            }
        }
    }

    /**
     * If user removes last character from the field -
     * convert cursor to previous field
     */
    public static boolean onCodeKeyDown(EditText[] codeFields, EditText currentField, int keyCode, KeyEvent event) {
        // Acts only on the release of the delete key; any other key, or the delete key going down,
        // returns at once. Every path returns false, so the event is never consumed and the normal
        // deletion still runs.
        if ((keyCode != KeyEvent.KEYCODE_DEL) || ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() != KeyEvent.ACTION_UP)))
            return false;

        int selStart = currentField.getSelectionStart();
        int selEnd = currentField.getSelectionEnd();
        // Takes the lower end of a reversed selection; focus moves back only when the cursor or
        // selection starts at 0.
        if (selStart > selEnd)
            selStart = selEnd;

        if (selStart != 0)
            return false;

        // Check that focus is from one of the fields
        int fieldIndex = -1;
        for (int i = 0; i < codeFields.length; i++)
            if (codeFields[i] == currentField) {
                // Keeps the index of the previous box; for the first box this is -1, the same as
                // not found, so deleting in the first box moves nothing.
                fieldIndex = i - 1;
                break;
            }

        if (fieldIndex == -1)
            return false;

        if (fieldIndex != -1) {
            codeFields[fieldIndex].requestFocus();
            // Puts the cursor at the end of the previous box so the next delete removes its last
            // character.
            codeFields[fieldIndex].setSelection(codeFields[fieldIndex].getEditableText().length());
        }

        return false;
    }

    private static boolean hasComposingSpan(Spanned s) {
        // Returns true when any span on the text carries the SPAN_COMPOSING flag, which marks the
        // input method's composing region.
        Object[] spans = s.getSpans(0, s.length(), Object.class);
        if (spans != null)
            for (int i = spans.length - 1; i >= 0; i--)
                if ((s.getSpanFlags(spans[i]) & Spanned.SPAN_COMPOSING) != 0)
                    return true;

        return false;
    }

    /**
     * Joins the text of the first four boxes in order with no separator; a box holding fewer than
     * five characters shifts every later character left in the result.
     */
    public static String readCode(EditText[] codeFields) {
        StringBuilder code = new StringBuilder();

        for (int i = 0; i < 4; i++)
            code.append(codeFields[i].getText());

        return code.toString();
    }
}
