/*
 * Handles the item picked in a phone's action list: item 0 opens dialog 6, item 1 deletes the
 * selected phone, and item 2 opens dialog 5.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class PhoneDeleteClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public PhoneDeleteClickListener(PPContactsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      default: {
        break;
      }
      case 0: {
        activity.showDialog(6);
        break;
      }
      case 1: {
        // The phone removed is the title of the entry at the selected index, and the activity is
        // told with that same index after storage changes.
        PPContactsActivity.getContactsStorage(activity).removePhone(((ContactEntry) PPContactsActivity.getEntries(activity).elementAt(PPContactsActivity.getSelectedIndex(activity))).title);
        PPContactsActivity.onPhoneRemoved(activity, PPContactsActivity.getSelectedIndex(activity));
        break;
      }
      case 2: {
        activity.showDialog(5);
        break;
      }
    }
  }
}
