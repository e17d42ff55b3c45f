/*
 * Sizes and places the detail buttons that ComponentControl inflates and adds, side by side in one
 * row. The row height comes from the first button alone. The width is cut into equal slots that
 * are either centred with gaps or stretched across nearly the whole row when it is crowded.
 * setLast changes the top padding only of buttons already present when it is called.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrarex.kts.R;

/**
 * Lays out buttons inside a detail panel
 *
 */
public class DetailPanelButtonsHolderLayout extends ViewGroup {

	private int topPadding = 10;

	public DetailPanelButtonsHolderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailPanelButtonsHolderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailPanelButtonsHolderLayout(Context context) {
		super(context);
	}

	public void setLast(boolean isLast) {
		if (isLast) {
			topPadding = 30;
		} else {
			topPadding = 10;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setPadding(child.getPaddingLeft(), topPadding, child.getPaddingRight(), child.getPaddingBottom());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		if (count == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		measureChildren(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View child = getChildAt(0);
		View imageView = child.findViewById(R.id.button1);
		// Example: a 48-pixel icon, a label text size of 14 and a child top padding of 30, with
		// the other paddings 0, give a height of 92.
		int height = imageView.getMeasuredHeight();
		TextView buttonLabel = (TextView) child.findViewById(R.id.buttonText);
		height += (int) buttonLabel.getTextSize();
		height += child.getPaddingTop() + child.getPaddingBottom();
		height += imageView.getPaddingTop() + imageView.getPaddingBottom();
		height += buttonLabel.getPaddingTop() + buttonLabel.getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// nothing to place; the width computations below divide by count
		if (count == 0) {
			return;
		}
		int width = r - l;
		int totalChildWidth = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			totalChildWidth += child.getMeasuredWidth();
		}
		int paddingArg = width / 7;
		int btnWidth;
		int btnOffset;
		// Crowded case, e.g. width 480, 3 buttons, 270 total: 3*68+90+270=564 >= 480, so each slot
		// is 460/3-3=150 wide starting at x=10.
		if (count * paddingArg + 90 + totalChildWidth >= width) {
			btnWidth = ( width - 20 ) / count - 3;
			btnOffset = 10;
		} else {
			// Otherwise the row is centred, e.g. width 700, 3 buttons, 300 total: offset
			// (700-300-200)/2=100 and slots 500/3-3=163 wide.
			btnOffset = (width - totalChildWidth - (paddingArg * (count - 1))) / 2;
			btnWidth = (width - btnOffset * 2) / count - 3;
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout( btnOffset + btnWidth * i, 0, btnOffset + btnWidth * (i + 1), b - t);
		}
	}

}
