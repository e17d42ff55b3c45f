/*
 * Places the status TextViews that ComponentControl adds in one full-width column or two
 * half-width columns, each centred vertically. onLayout measures each child's text with its Paint,
 * picks the column mode, splits the children with getStatusViews and positions each group with
 * layoutStatusViews. Every row uses the first child's text size as its height. Layout work is
 * skipped when the bounds match the previous pass.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorrarex.kts.gui.KMSAbsoluteLayout;

/**
 * Status boxes positioned based on text width, fit to one column or
 * two
 */
public class StatusTextsHolderLayout extends KMSAbsoluteLayout {

	private static final int STATUS_H_PADDINGS = 10;

	private Rect lastBounds = new Rect();

	public StatusTextsHolderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatusTextsHolderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusTextsHolderLayout(Context context) {
		super(context);
	}

	/**
	 * Tiles all textViews in with static horizontal/vertical paddings, top and bottom paddings are taken from
	 * middle of given container
	 * @param in Statuses to align
	 * @param parentHeight Parent container height
	 * @param maxTextSize First status size 
	 */
	private static void layoutStatusViews( TextView[] in, int parentHeight, int maxTextSize, int startX, int endX) {
		int children = in.length;
		// Centres the block vertically, e.g. height 100, text size 20, 3 rows: (100-(60+20))/2=10,
		// giving tops 10, 40 and 70 and rows 30 pixels tall.
		int padding = (parentHeight - ( maxTextSize * children + (children - 1) * STATUS_H_PADDINGS )) / 2;
		for ( int i = 0; i < children; i++ ) {
			View child = in[i];
			int top = padding + i * (STATUS_H_PADDINGS + maxTextSize );
			child.layout( startX, top, endX, top + maxTextSize + STATUS_H_PADDINGS );
		}
	}

	private TextView[] getStatusViews( boolean isTwoColumn, int colMode ) {
		int statusCount = getChildCount();
		TextView[] result;
		if ( isTwoColumn ) {
			int half = statusCount / 2;
			int from;
			int to;
			switch ( colMode ) {
				case 0:
					from = 0;
					// The left column takes the extra child when the count is odd, e.g. 5 statuses
					// put 0 to 2 on the left and 3 to 4 on the right.
					to = half + statusCount % 2;
					break;
				case 1:
					from = statusCount % 2 + half;
					to = statusCount;
					break;
				default:
					// Only column modes 0 (left) and 1 (right) exist.
					throw new IllegalArgumentException();
			}
			result = new TextView[to - from];
			int j = 0;
			while ( from < to ) {
				result[j++] = (TextView) getChildAt( from++ );
			}
		} else {
			result = new TextView[statusCount];
			int j = 0;
			while (j < statusCount) {
				result[j] = (TextView) getChildAt( j++ );
			}
		}
		return result;
	}

	/**
	 * Analyses layout parameters and if size or position is changed it fixes it
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect newBounds = new Rect(l, t, r, b);
		// With unchanged bounds the previous positions are kept, even for children added since
		// then.
		if (lastBounds.equals(newBounds)) {
			return;
		} else {
			lastBounds = newBounds;
		}
		boolean singleColumn = false;
		int maxWidth = 0;
		int textChildren = getChildCount();
		if (textChildren == 0) {
			return;
		}
		int[] textWidthAnchors = new int[textChildren];

		for ( int i = 0; i < textChildren; i++ ) {
			View v = getChildAt( i );
			if ( v instanceof TextView ) {
				TextView tv = (TextView) v;
				int curWidth = measureTextWidth( tv );
				textWidthAnchors[i] = curWidth;
				if ( curWidth > maxWidth ) {
					maxWidth = curWidth;
				}
			} else {
				// Every child must be a TextView; any other view fails the layout.
				throw new RuntimeException( "Only TextView statuses are supported" );
			}
		}

		int lineHeight = (int) ( (TextView) getChildAt( 0 ) ).getTextSize();
		// One column is used only when the widest text overflows half the width and all rows still
		// fit, e.g. width 400, widest 220, text 20, 4 rows in 150: 190<220 and 120<150.
		if ( ( r - l ) / 2 - STATUS_H_PADDINGS < maxWidth && (lineHeight + STATUS_H_PADDINGS) * textChildren < b - t) {
			singleColumn = true;
		}
		int SPLIT = singleColumn ? r - l :  ( r - l ) / 2;

		if ( singleColumn ) {
			TextView[] children = getStatusViews( false, 0 );
			layoutStatusViews( children, b - t, lineHeight, 0, SPLIT );
		} else {
			TextView[] children = getStatusViews( true, 0 );
			layoutStatusViews( children, b - t, lineHeight, 0, SPLIT );

			TextView[] children_right = getStatusViews( true, 1 );
			layoutStatusViews( children_right, b - t, lineHeight, SPLIT, r - l );
		}
	}

	private static int measureTextWidth(TextView tv) {
		Rect rect = new Rect();
		Paint p = tv.getPaint();
		try {
			// If measuring throws, rect stays empty and the width counts as 0.
			p.getTextBounds( tv.getText().toString(), 0, tv.getText().length(), rect );
		} catch (Exception e) {
			// do nothing
		}
		return rect.width();
	}
	
}
