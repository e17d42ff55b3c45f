/*
 * Handles the add-contact choice list: item 0 opens the contact picker and item 1 opens dialog 2
 * for typing a number.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactsOptionClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public ContactsOptionClickListener(PPContactsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      default: {
        break;
      }
      case 0: {
    	  // Passes request code 100 to the picker.
    	  ContactsHelper.getInstance().pickContact(activity, 100);
        break;
      }
      case 1: {
        activity.showDialog(2);
        break;
      }
    }
  }
}
