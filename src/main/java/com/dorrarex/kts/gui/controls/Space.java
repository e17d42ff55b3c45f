package com.dorrarex.kts.gui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>
 * Represents an empty space in a layout. A space is made invisible when it is
 * created visible, and it is never drawn.
 * </p>
 */
public final class Space extends View {

	/**
	 * Constructor used by the layout inflater.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            default style
	 */
	public Space(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only a visible space is hidden; one created GONE stays GONE, so it takes no room.
		if (getVisibility() == VISIBLE) {
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * Constructor used by the layout inflater.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public Space(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor used when creating Space objects from code.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public Space(Context context) {
		this(context, null);
	}

	/* (non-Javadoc)
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public final void draw(Canvas canvas) {
	}

	/**
	 * Calculates the actual size for a given control dimension.
	 * 
	 * @param suggestedSize
	 *            suggested size
	 * @param measureSpec
	 *            the measure spec
	 * @return the int
	 */
	private static int computeSize(final int suggestedSize, int measureSpec) {
		// Standard spec resolution: UNSPECIFIED keeps the suggested minimum, AT_MOST clamps it to
		// the spec, EXACTLY uses the spec; for example minimum 40 with AT_MOST 30 gives 30.
		int result = suggestedSize;
		final int specMode = View.MeasureSpec.getMode(measureSpec);
		final int specSize = View.MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			result = suggestedSize;
			break;
		case View.MeasureSpec.AT_MOST:
			result = Math.min(suggestedSize, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes only from the minimum size and the specs; the space has no content to
		// measure.
		final int width = computeSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = computeSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
