package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrarex.kts.R;
import com.evvania.antispam.gui.AntiSpamListItemActivity;

/**
 * Enables Button01 only while the phone number field or the text field is non-empty.
 */
public final class AntiSpamTextWatcher
  implements TextWatcher
{
  private AntiSpamListItemActivity activity;

  public AntiSpamTextWatcher(AntiSpamListItemActivity antiSpamListItemActivity)
  {
    this(antiSpamListItemActivity, (byte) 0);
  }

  private AntiSpamTextWatcher(AntiSpamListItemActivity antiSpamListItemActivity, byte paramByte)
  {
    this.activity = antiSpamListItemActivity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // The edited text passed in is ignored; both fields are re-read so either one can trigger the
    // check.
    editable = AntiSpamListItemActivity.getPhoneNumberEdit(this.activity).getText();
    Editable localEditable = AntiSpamListItemActivity.getTextEdit(this.activity).getText();
    int i = 0;
    // The button is disabled only when both fields are null or empty.
    if (((editable == null) || (editable.toString().length() == 0)) && ((localEditable == null) || (localEditable.toString().length() == 0)))
      i = 1;
    if (i != 0)
      this.activity.findViewById(R.id.Button01).setEnabled(false);
    else
      this.activity.findViewById(R.id.Button01).setEnabled(true);
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
