/*
 * Reloads the contacts list on any button, because which is never checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactsRefreshClickListener implements DialogInterface.OnClickListener {
  private PPContactsActivity activity;
  
  public ContactsRefreshClickListener(PPContactsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    PPContactsActivity.refreshContacts(activity);
  }
}
