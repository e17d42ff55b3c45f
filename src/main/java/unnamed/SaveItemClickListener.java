/*
 * Saves the item editor's form into anti-spam storage. Without the "newItem" extra it edits the
 * item the activity holds and updates it at "itemIndex". With it, a new item is built for
 * "listType" (default 1) and created. Both paths trim the two fields, store the private-number
 * label as "-2" and set mCellValidFields from which masks are non-empty. They then act on the
 * storage result: 0 passes the item to activity.saveItem, 2 opens the already-exists screen with
 * the entered values and closes the editor, and any other code does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dorrarex.kts.R;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.gui.AntiSpamItemAlreadyExistsActivity;
import com.evvania.antispam.gui.AntiSpamListItemActivity;

public final class SaveItemClickListener implements android.view.View.OnClickListener
{
	private AntiSpamListItemActivity activity;
	
	public SaveItemClickListener(AntiSpamListItemActivity antispamlistitemactivity) {
        super();
        activity = antispamlistitemactivity;
    }
	
    @Override
    public void onClick(View view) {
        if(!activity.getIntent().getBooleanExtra("newItem", false)) {
            String s1 = AntiSpamListItemActivity.getPhoneNumberEdit(activity).getText().toString().trim();
            // s2 keeps the mask as it was before the edit and is passed to saveItem as the old
            // value.
            String s2 = AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask;
            // "-2" is stored only when the editor was opened with a negative-integer phone number
            // and the field still shows the private-number label. If there is no such number, the
            // label text is stored as typed.
            if(AntiSpamListItemActivity.getPhoneNumber(activity) != null && AppUtils.isNegativeInteger(AntiSpamListItemActivity.getPhoneNumber(activity)) && s1.equals(activity.getString(R.string.str_antispam_private_number)))
                AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask = "-2";
            else
                AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask = s1;
            AntiSpamListItemActivity.getItem(activity).mTextMask = AntiSpamListItemActivity.getTextEdit(activity).getText().toString().trim();
            // Cleared first so that a field emptied in the form loses its bit.
            AntiSpamListItemActivity.getItem(activity).mCellValidFields = 0;
            // The type defaults to 2. Type 2 can set both bits, while any other type sets only the
            // number bit, so a text mask on another type is saved but not marked valid. For
            // example, type 2 with number "" and text "win" gives fields 2.
            switch(activity.getIntent().getIntExtra("itemType", 2)) {
		        default:
		            if(AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask != null && AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask.length() > 0)
		                AntiSpamListItemActivity.getItem(activity).mCellValidFields |= 1;
		            break;
		
		        case 2:
		            if(AntiSpamListItemActivity.getItem(activity).mTextMask != null && AntiSpamListItemActivity.getItem(activity).mTextMask.length() > 0)
		                AntiSpamListItemActivity.getItem(activity).mCellValidFields |= 2;
		            if(AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask != null && AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask.length() > 0)
		                AntiSpamListItemActivity.getItem(activity).mCellValidFields |= 1;
		            break;
            }
            // The item's own mItemType selects the list, and "itemIndex" (default 0) gives the
            // position to replace.
            switch(AntiSpamStorage.instance().update(AntiSpamListItemActivity.getItem(activity).mItemType, activity.getIntent().getIntExtra("itemIndex", 0), AntiSpamListItemActivity.getItem(activity))) {
		        case 0:
		            activity.saveItem(AntiSpamListItemActivity.getItem(activity), s2);
		            break;
		
		        case 2:
		            // The exists screen gets the editor's extras plus the entered number and, when
		            // present, the text; OpenListItemListener can reopen the editor from them.
		            Intent intent1 = new Intent(activity, AntiSpamItemAlreadyExistsActivity.class);
		            intent1.putExtras(activity.getIntent().getExtras());
		            intent1.putExtra("phoneNumber", AntiSpamListItemActivity.getItem(activity).mPhoneNumberMask);
		            if(AntiSpamListItemActivity.getItem(activity).mTextMask != null)
		                intent1.putExtra("text", AntiSpamListItemActivity.getItem(activity).mTextMask);
		            activity.startActivity(intent1);
		            // The editor is finished here, so its own screen is not left behind the exists
		            // screen.
		            activity.finish();
		            break;
            }
        } else {
            // The list type comes from "listType", defaulting to 1.
            AntiSpamItem antispamitem = new AntiSpamItem(activity.getIntent().getIntExtra("listType", 1));
            String s = AntiSpamListItemActivity.getPhoneNumberEdit(activity).getText().toString().trim();
            if(AntiSpamListItemActivity.getPhoneNumber(activity) != null && AppUtils.isNegativeInteger(AntiSpamListItemActivity.getPhoneNumber(activity)) && s.equals(activity.getString(R.string.str_antispam_private_number)))
                antispamitem.mPhoneNumberMask = "-2";
            else
                antispamitem.mPhoneNumberMask = s;
            antispamitem.mTextMask = AntiSpamListItemActivity.getTextEdit(activity).getText().toString().trim();
            // For a new item, "itemType" (default 2) becomes its event types.
            antispamitem.mCellEventTypes = activity.getIntent().getIntExtra("itemType", 2);
            // Bits are ORed onto whatever value the AntiSpamItem constructor set; the rule per
            // type is the same as in the edit path.
            switch(antispamitem.mCellEventTypes) {
		        default:
		            if(antispamitem.mPhoneNumberMask != null && antispamitem.mPhoneNumberMask.length() > 0)
		                antispamitem.mCellValidFields |= 1;
		            break;
		
		        case 2:
		            if(antispamitem.mTextMask != null && antispamitem.mTextMask.length() > 0)
		                antispamitem.mCellValidFields |= 2;
		            if(antispamitem.mPhoneNumberMask != null && antispamitem.mPhoneNumberMask.length() > 0)
		                antispamitem.mCellValidFields |= 1;
		            break;
            }
            // create returns the same codes as update: 0 saved, 2 already exists.
            switch(AntiSpamStorage.instance().create(antispamitem)) {
		        case 0:
		            // A new item has no previous mask, so null is passed as the old value.
		            activity.saveItem(antispamitem, null);
		            break;
		
		        case 2:
		            Intent intent = new Intent(activity, AntiSpamItemAlreadyExistsActivity.class);
		            intent.putExtras(activity.getIntent().getExtras());
		            intent.putExtra("phoneNumber", antispamitem.mPhoneNumberMask);
		            if(antispamitem.mTextMask != null)
		                intent.putExtra("text", antispamitem.mTextMask);
		            activity.startActivity(intent);
		            activity.finish();
		            break;
            }
        }
    }
}
