/*
 * Text view that always reports itself as focused and ignores focus-loss callbacks, so TextView
 * behaviour tied to focus, such as marquee scrolling, keeps running.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scrolling text box
 */
public class ScrollingText extends TextView {
	public ScrollingText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollingText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingText(Context context) {
		super(context);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Only focus gain reaches TextView; losing focus leaves its state unchanged.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
