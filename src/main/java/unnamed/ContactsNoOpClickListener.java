/*
 * Dialog click listener that ignores every click and keeps no reference to the activity it is
 * given.
 */
package unnamed;

import android.content.DialogInterface;

import com.evvania.privacyprotection.gui.PPContactsActivity;

public final class ContactsNoOpClickListener implements DialogInterface.OnClickListener {
  public ContactsNoOpClickListener(PPContactsActivity activity) {
    
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    
  }
}
