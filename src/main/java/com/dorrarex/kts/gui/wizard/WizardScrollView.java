/*
 * Reports the vertical scroll offset to an optional ScrollListener both on every scroll change and
 * after every layout pass. This means the listener also learns the position when a layout changes
 * without any scroll.
 */
package com.dorrarex.kts.gui.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollListener;

public class WizardScrollView extends ScrollView {
    private ScrollListener scrollObserver;

    public WizardScrollView(Context context) {
        super(context);
    }

    public WizardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WizardScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the new vertical offset is passed on; the horizontal and previous values are not.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollObserver != null) {
            scrollObserver.onScroll(t);
        }
    }

    public void setScrollObserver(ScrollListener scrollObserver) {
        this.scrollObserver = scrollObserver;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollObserver != null) {
            getScrollX();
            // After a layout the current vertical offset is reported even though no scroll
            // happened, so the listener can react to content size changes.
            scrollObserver.onScroll(getScrollY());
        }
    }

}
