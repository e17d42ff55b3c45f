/*
 * Adds the phone typed into the new-number dialog to the contacts storage when the positive button
 * is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactAddClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public ContactAddClickListener(PPContactsActivity context) {
    activity = context;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      default: {
        break;
      }
      // -1 is DialogInterface.BUTTON_POSITIVE; every other button does nothing.
      case -1: {
        String addr = PPContactsActivity.getNewPhoneEdit(activity).getText().toString();
        // Blank input is dropped without any message.
        if (!StringUtils.isBlank(addr)) {
          // A number that an anti-spam list entry matches is refused with the conflict warning.
          if (!PPContactsActivity.containsPhone(activity, addr)) {
            PPContactsActivity.getContactsStorage(activity).addPhone(addr);
            PPContactsActivity.onPhoneAdded(activity);
          } else {
            PPContactsActivity.onDuplicatePhone(activity);
          }
        }
        break;
      }
    }
  }
}
