package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonContactsActivity;

/**
 * Each row is built from the activity's item list at the same position.
 */
public final class ContactsAdapter extends BaseAdapter {

	final KMSCommonContactsActivity activity;

	public ContactsAdapter(KMSCommonContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Rows are reused when Android passes one back and inflated only when it does not.
			view = (LinearLayout)KMSCommonContactsActivity.getInflater(this.activity).inflate(this.activity.getItemLayoutId(), null);
		}
		boolean isButtonEnabled = this.activity.isButtonEnabled();
		view.setEnabled(isButtonEnabled);
		TextView textView1 = (TextView)view.findViewById(R.id.TextView01);
		TextView textView2 = (TextView)view.findViewById(R.id.TextView02);
		ImageView imageView = (ImageView)view.findViewById(R.id.ImageView01);
		if (isButtonEnabled) {
			imageView.setImageResource(((ContactEntry)KMSCommonContactsActivity.getItems(this.activity).get(position)).iconId);
			// -1 is opaque white; -5066062 is the dimmed colour used for disabled rows.
			textView1.setTextColor(-1);
			textView1.setSingleLine();
			textView2.setTextColor(-1);
		} else {
			textView1.setTextColor(-5066062);
			textView2.setTextColor(-5066062);
			imageView.setImageResource(((ContactEntry)KMSCommonContactsActivity.getItems(this.activity).get(position)).disabledIconId);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView1.getLayoutParams();
		// Type 1 rows show a title only, centred vertically (gravity 16); other rows are
		// top-aligned (gravity 48) with a subtitle.
		if (((ContactEntry)KMSCommonContactsActivity.getItems(this.activity).get(position)).type == 1) {
			layoutParams.gravity = 16;
			// Bottom padding of 2dp is converted to pixels with rounding; at density 1.5 that is
			// 3.5 rounded down to 3.
			textView1.setPadding(0, 0, 0, (int)(this.activity.getResources().getDisplayMetrics().density * 2.0f + 0.5f));
			textView2.setVisibility(8);
		} else {
			layoutParams.gravity = 48;
			textView2.setVisibility(View.VISIBLE);
			textView2.setSingleLine();
			textView2.setText(((ContactEntry)KMSCommonContactsActivity.getItems(this.activity).get(position)).subtitle);
			textView2.setPadding(0, 0, 0, (int)(this.activity.getResources().getDisplayMetrics().density * 4.0f + 0.5f));
		}
		textView1.setText(((ContactEntry)KMSCommonContactsActivity.getItems(this.activity).get(position)).title);
		textView1.setLayoutParams(layoutParams);
		view.setOnClickListener(KMSCommonContactsActivity.getClickListener(this.activity));
		view.setOnLongClickListener(new ButtonLongClickListener(this));
		// The position is stored in the tag so the shared click listener knows which row was
		// clicked.
		view.setTag(Integer.valueOf(position));
		view.setOnFocusChangeListener(this.activity);
		this.activity.onItemViewBound(view, position);
		return view;
	}

	@Override
	public final int getCount() {
		return KMSCommonContactsActivity.getItems(this.activity).size();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final Object getItem(int position) {
		// The position stands in for both item and id.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
}
