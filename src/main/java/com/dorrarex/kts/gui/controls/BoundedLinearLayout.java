package com.dorrarex.kts.gui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that caps its measured size, either by a fixed width and height or, in landscape
 * mode, by a width applied only when wider than tall.
 */
public class BoundedLinearLayout extends LinearLayout {

	/** The max width. */
	private int maxWidth;
	
	/** The max height. */
	private int maxHeight;
	
	/** The landscape mode. */
	private boolean landscapeMode;

	/**
	 * Instantiates a new bounded linear layout.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public BoundedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param maxWidth
	 *            the max width
	 * @param maxHeight
	 *            the max height
	 */
	public void setBounds(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		// Leaving landscape mode is part of setting bounds, so the two setters override each
		// other.
		landscapeMode = false;
	}

	/**
	 * Sets the max width for landscape mode.
	 * 
	 * @param maxWidth
	 *            the new max width for landscape mode
	 */
	public void setMaxWidthForLandscapeMode(int maxWidth) {
		this.maxWidth = maxWidth;
		// -1 disables the height cap, since onMeasure only applies caps greater than zero.
		this.maxHeight = -1;
		landscapeMode = true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int controlWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int controlHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		if (landscapeMode) {
			// Landscape is judged from the offered size, not the device orientation; the width is
			// forced to exactly maxWidth even when that is larger than offered.
			if (controlWidth > controlHeight) {
				int mode = View.MeasureSpec.getMode(widthMeasureSpec);
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth,
						View.MeasureSpec.EXACTLY);
			}
		} else {
			// A zero or negative bound means no cap; the original measure mode is kept so only the
			// size shrinks.
			if (maxWidth > 0 && maxWidth < controlWidth) {
				int mode = View.MeasureSpec.getMode(widthMeasureSpec);
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode);
			}
			if (maxHeight > 0 && maxHeight < controlHeight) {
				int mode = View.MeasureSpec.getMode(heightMeasureSpec);
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
						mode);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
