/*
 * On the positive button, replaces the selected entry's phone with the text from the edit dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactEditClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public ContactEditClickListener(PPContactsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      default: {
        break;
      }
      case -1: {
        String addr = PPContactsActivity.getPhoneEditText(activity).getText().toString();
        // Blank input leaves the entry unchanged.
        if (!StringUtils.isBlank(addr)) {
          // The old number is the title of the entry at the selected index.
          String oldPhone = ((ContactEntry) PPContactsActivity.getEntries(activity).elementAt(PPContactsActivity.getSelectedIndex(activity))).title;
          // Unlike the add path, no duplicate check runs before updating.
          PPContactsActivity.getContactsStorage(activity).updatePhone(oldPhone, addr);
          PPContactsActivity.onPhoneUpdated(activity);
        }
        break;
      }
    }
  }
}
