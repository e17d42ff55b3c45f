/*
 * Feeds a list whose first row is the activity's content view and whose remaining rows show its
 * button labels, one text item each. Each item carries its label index as its tag, which the
 * shared click handler reads to report the pressed button.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonUserActionActivity;

public final class UserActionAdapter extends BaseAdapter {
    private KMSCommonUserActionActivity activity;

    public UserActionAdapter(KMSCommonUserActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // One extra row for the content view, so 3 labels give a count of 4.
        return KMSCommonUserActionActivity.getButtonLabels(activity).length + 1;
    }

    @Override
    public final Object getItem(int i) {
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Row 0 is the content view, so it cannot be clicked as a list item.
        return i != 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (i == 0) {
            return KMSCommonUserActionActivity.getContentView(activity);
        }

        TextView textView;
        // A view tagged 100 cannot be reused as an action item
        if (view == null || ((Integer) view.getTag()).intValue() == 100) {
            textView = (TextView) KMSCommonUserActionActivity.getInflater(activity).inflate(R.layout.user_action_item, null);
        } else {
            textView = (TextView) view;
        }
        // Row i shows label i - 1, so row 2 shows label 1 and is tagged 1.
        textView.setText(KMSCommonUserActionActivity.getButtonLabels(activity)[i - 1]);
        textView.setTag(new Integer(i - 1));
        textView.setOnClickListener(KMSCommonUserActionActivity.getClickHandler(activity));
        return textView;
    }
}
