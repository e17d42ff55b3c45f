/*
 * Handles the item picked in a contact's action list: item 0 deletes the selected contact and item
 * 1 opens dialog 5.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactDeleteClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public ContactDeleteClickListener(PPContactsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      default: {
        break;
      }
      case 0: {
        // Storage is changed before the activity is told, and both calls read the same selected
        // index.
        PPContactsActivity.getContactsStorage(activity).removeContact(PPContactsActivity.getSelectedIndex(activity));
        PPContactsActivity.onContactRemoved(activity, PPContactsActivity.getSelectedIndex(activity));
        break;
      }
      case 1: {
        activity.showDialog(5);
        break;
      }
    }
  }
}
