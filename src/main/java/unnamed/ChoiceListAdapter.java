/*
 * List adapter for a dialog. Each row shows an item, its subtitle and an optional radio button,
 * and the adapter tracks a single selection. getView binds each row from the AlertParams arrays by
 * position and tags the row and its radio with that position. onClick reads the tag back, updates
 * checkedItemPosition, moves the check to the clicked radio, and then notifies the
 * ItemClickCallback followed by the DialogInterface listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrarex.kts.R;

/**
 * Адаптер для списка в AlertController
 */
final class ChoiceListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Соответствующий контроллер диалога
	 */
	private AlertParams controller;

	/**
	 * Соответствующий диалог
	 */
	private DialogInterface dialog;

	/**
	 * The radio that is currently checked. getView sets it for the checked row, and onClick
	 * replaces it.
	 */
	private RadioButton selectedButton;

	public ChoiceListAdapter(AlertParams controller, DialogInterface dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		// The count comes from items alone, so subtitles must be at least as long as items or
		// getView throws ArrayIndexOutOfBoundsException.
		return this.controller.items.length;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new row is inflated only when no recycled view is passed in.
			view = this.controller.inflater.inflate(R.layout.select_dialog_singlechoice_with_subtitle,
							null);
		}

		((TextView) view.findViewById(R.id.mainText)).setText(this.controller.items[position]);
		((TextView) view.findViewById(R.id.subTitle)).setText(this.controller.subtitles[position]);
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton1);
		if (radioButton != null) {
			radioButton.setVisibility(this.controller.showRadioButtons ? View.VISIBLE : View.GONE);
			// Both the radio and the row carry the position, so onClick can get the index from
			// whichever of them was clicked.
			radioButton.setTag(Integer.valueOf(position));
			radioButton.setOnClickListener(this);
			if (position == this.controller.checkedItemPosition) {
				radioButton.setChecked(true);

				// The button is recorded only when none is held yet, so binding the checked row
				// again does not replace it.
				if (selectedButton == null) {
					selectedButton = radioButton;
				}

			} else {
				radioButton.setChecked(false);
			}
		}

		view.setTag(Integer.valueOf(position));
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		if (!(v instanceof RadioButton)) {
			// A click on the row is redirected to the radio inside it. If the row has no radio, v
			// becomes null and the click is ignored.
			v = (RadioButton) v.findViewById(R.id.radioButton1);

		}
		if (v != null) {
			if (v != selectedButton) {
				this.controller.checkedItemPosition = (Integer) v.getTag();

				// v is already the radio here. findViewById on a view with a matching id returns
				// that view itself.
				RadioButton radioButton = (RadioButton) v.findViewById(R.id.radioButton1);
				if (radioButton != null) {
					radioButton.setChecked(true);
					if (selectedButton != null) {
						selectedButton.setChecked(false);
					}
					selectedButton = radioButton;
				}
			}
			// Both callbacks fire even when the clicked row was already selected.
			if (this.controller.adapter != null) {
				this.controller.adapter.onItemClick(this.dialog, (Integer) v.getTag());
			}
			if (this.controller.itemClickListener != null) {
				this.controller.itemClickListener.onClick(this.dialog, (Integer) v.getTag());
			}
		}
	}
}
