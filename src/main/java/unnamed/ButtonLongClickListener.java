/*
 * Long-click handler for contact rows. A Button's long press is never consumed. Any other view is
 * a row whose Integer tag is its position, and the press is consumed only when the owning
 * adapter's activity reports that position as removable.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

final class ButtonLongClickListener implements View.OnLongClickListener {
	private ContactsAdapter owner;
	ButtonLongClickListener(ContactsAdapter contactsadapter) {
        super();
        owner = contactsadapter;
    }
	
	@Override
	public final boolean onLongClick(View view) {
        boolean flag;
        if(view instanceof Button) {
            flag = false;
        } else {
            // The tag must be an Integer; a view without one fails here.
            int i = ((Integer)view.getTag()).intValue();
            if(owner.activity.isItemRemovable(i))
                flag = true;
            else
                flag = false;
        }
        return flag;
    }
}
