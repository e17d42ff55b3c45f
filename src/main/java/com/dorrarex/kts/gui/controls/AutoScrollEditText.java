package com.dorrarex.kts.gui.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * EditText that, on receiving focus, smoothly scrolls the nearest enclosing ScrollView so the
 * field sits a fixed margin below its top edge.
 */
public class AutoScrollEditText extends EditText {

	/** The Constant SCROLL_MARGIN. */
	private final int SCROLL_MARGIN;

	/**
	 * Instantiates a new auto scroll edit text.
	 * 
	 * @param context
	 *            the context
	 */
	public AutoScrollEditText(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new auto scroll edit text.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public AutoScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Margin of 50 dp converted to pixels for the current display, so the gap above the field
		// is the same physical size on every screen density.
		SCROLL_MARGIN = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
						.getDisplayMetrics());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#requestFocus(int, android.graphics.Rect)
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		ViewParent parent = getParent();
		int offset = getTop();
		// Sums the top offsets of every ancestor up to the first ScrollView, giving the field's
		// position inside the scroll content; stops at null when there is no ScrollView.
		while (!(parent instanceof ScrollView) && (parent != null)) {
			offset += ((View) parent).getTop();
			parent = parent.getParent();
		}
		// scroll to desired position
		if (parent != null) {
			ScrollView scroll = (ScrollView) parent;
			// Subtracting the margin leaves room above the field; a negative target is passed on
			// as is.
			scroll.smoothScrollTo(0, offset - SCROLL_MARGIN);
		}
		// Scrolling is started before focus is taken, and happens even if the focus request then
		// fails.
		return super.requestFocus(direction, previouslyFocusedRect);
	}

}
