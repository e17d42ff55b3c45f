/*
 * Fills the anti-spam list screen with one row per stored item of the activity's current list
 * type. It asks the AntiSpamStorage singleton for the count and each item on every call and keeps
 * nothing of its own. Each row shows an icon for the item's event types, the number mask or an
 * "any number" label, and a second line for the text mask. The row carries the item as its tag and
 * gets click and long-click listeners bound to its position; both listeners open the activity's
 * item dialog.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.antispam.gui.AntiSpamListActivity;

public final class AntiSpamListAdapter extends BaseAdapter {
    /**
     * Package-private so that ItemClickListener and ItemLongClickListener can reach the activity
     * through the adapter.
     */
    final AntiSpamListActivity activity;

    public AntiSpamListAdapter(AntiSpamListActivity antispamlistactivity) {
        super();
        activity = antispamlistactivity;
    }

    @Override
    public final int getCount() {
        // The count is read from storage each time the list asks, so it matches storage as it is
        // at that moment.
        return AntiSpamStorage.instance().getCount(AntiSpamListActivity.getListType(activity));
    }

    @Override
    public final Object getItem(int i) {
        // Returns only the boxed position; the real item is fetched in getView and stored as the
        // row's tag.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View linearlayout;
        // Reuses the recycled row when one is given, and otherwise inflates the item layout with
        // no parent.
        if(view == null)
            linearlayout = (LinearLayout)AntiSpamListActivity.getInflater(activity).inflate(R.layout.antispam_list_item, null);
        else
            linearlayout = view;
        // Position i indexes the storage list of the current type, so it must be below getCount
        // for that type.
        AntiSpamItem antispamitem = AntiSpamStorage.instance().getItem(AntiSpamListActivity.getListType(activity), i);
        TextView textview = (TextView)linearlayout.findViewById(R.id.TextView01);
        TextView textview1 = (TextView)linearlayout.findViewById(R.id.TextView02);
        ImageView imageview = (ImageView)linearlayout.findViewById(R.id.ImageView01);
        // Types 1, 2 and 3 pick the phone, message and combined icons, and only type 2 shows the
        // second line (visibility 0 is VISIBLE and 8 is GONE). Any other value leaves the icon and
        // the second line as the recycled row had them.
        switch(antispamitem.mCellEventTypes) {
	        default:
	            break;
	
	        case 1:
	            imageview.setImageResource(R.drawable.kts_ico_phone_30);
	            textview1.setVisibility(8);
	            break;
	            
	        case 2:
	            imageview.setImageResource(R.drawable.ico_message_30);
	            textview1.setVisibility(0);
	            break;
	            
	        case 3:
	            imageview.setImageResource(R.drawable.ico_phone_message_30);
	            textview1.setVisibility(8);
	            break;
        }
        // Bit 1 of mCellValidFields means a number mask is set. The stored value "-2" is shown as
        // the localized private-number label.
        if((1 & antispamitem.mCellValidFields) == 1)
            if("-2".equals(antispamitem.mPhoneNumberMask)) {
                String s = activity.getString(R.string.str_antispam_private_number);
                textview.setText(s);
            } else {
                textview.setText(antispamitem.mPhoneNumberMask);
            }
        else
            textview.setText(R.string.str_antispam_phone_any);
        // Bit 2 means a text mask is set, and it fills the format string's placeholder; for
        // example, mask "win" goes into the SMS-text template.
        if((2 & antispamitem.mCellValidFields) == 2) {
            String s1 = activity.getString(R.string.str_antispam_sms_text);
            textview1.setText(String.format(s1, new Object[] {
                antispamitem.mTextMask
            }));
        } else {
            textview1.setText(R.string.str_antispam_sms_any);
        }
        // ItemActionDialogListener reads this tag back to get the item's event types.
        linearlayout.setTag(antispamitem);
        // The listeners capture position i, so a recycled row gets new listeners for its new
        // position.
        linearlayout.setOnClickListener(new ItemClickListener(this, i));
        linearlayout.setOnLongClickListener(new ItemLongClickListener(this, i));
        return linearlayout;
    }

}
