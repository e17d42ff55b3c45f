/*
 * Routes clicks on the shared contacts screen. A Button triggers the activity's button action, and
 * any other view counts as a row whose Integer tag is its position, passed to onRowSelected.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.evvania.gui.KMSCommonContactsActivity;

public final class ContactsClickListener implements android.view.View.OnClickListener {
	private KMSCommonContactsActivity activity;
	
	public ContactsClickListener(KMSCommonContactsActivity kmscommoncontactsactivity) {
        super();
        activity = kmscommoncontactsactivity;
    }
	
	@Override
	public void onClick(View view) {
        if(view instanceof Button) {
            activity.onButtonClick();
        } else {
            // The row view must carry an Integer tag, or the cast fails.
            int i = ((Integer)view.getTag()).intValue();
            activity.onRowSelected(i);
        }
    }
}
