/*
 * Stacks the detail status panels that ComponentControl adds and removes by id into one column,
 * top to bottom. Children marked GONE take no space in either pass, so hiding a panel closes its
 * gap without removing it.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks visible children vertically
 *
 */
public class DetailPanelContentLayout extends ViewGroup {
	public DetailPanelContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailPanelContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailPanelContentLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		int childCount = getChildCount();
		int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
		// A spec of 0 (mode UNSPECIFIED, size 0) is replaced by WRAP_CONTENT before it is passed
		// to every child.
		if (heightMeasureSpec == 0) {
			heightMeasureSpec = LayoutParams.WRAP_CONTENT;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < childCount; i++) {
			View currentChild = getChildAt(i);
			if (currentChild.getVisibility() != View.GONE ) {
				maxHeight += getChildAt(i).getMeasuredHeight();
				if (currentChild.getMeasuredWidth() > maxWidth) {
					maxWidth = currentChild.getMeasuredWidth();
				}
			}
		}
		// The reported width never falls below the width offered by the parent, even when all
		// children are narrower or there are none.
		if (containerWidth > maxWidth) {
			maxWidth = containerWidth;
		}
		setMeasuredDimension(maxWidth, maxHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed from 0, so offsets here are in this view's own coordinates.
		int currentYOffset = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View currentChild = getChildAt(i);
			if (currentChild.getVisibility() != View.GONE ) {
				// Each child spans the full width of this layout, whatever width it measured.
				currentChild.layout(0, currentYOffset, r - l, currentYOffset + currentChild.getMeasuredHeight());
				currentYOffset += currentChild.getMeasuredHeight();
			}
		}
	}
}
