/*
 * Decides on each width change whether the logo is shown or set to GONE. The decision uses the
 * intrinsic widths of the title image and the logo and the measured width of the additional
 * button. The parent layout's normal measurement runs before the decision on every pass.
 */
package com.dorrarex.kts.gui.mainwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.KMSAbsoluteLayout;

/**
 * Header layout that hides the logo when there is not enough width for it.
 */
public class HeaderLayout extends KMSAbsoluteLayout {
	/**
	 * Width of the last pass that made a visibility decision; 0 until the first one.
	 */
	private int lastWidth = 0;

	public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderLayout(Context context) {
		super(context);
	}

	/**
	 * Shows the logo only if it fits next to the title and the additional
	 * button, according to the measured size of these elements
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Visibility is decided once per width, so content changes at the same width do not run
		// the check again.
		if (lastWidth == measuredWidth) {
			return;
		}
		lastWidth = measuredWidth;
		if (isInEditMode()) {
			return;
		}

		ImageView middleImage = (ImageView) this
				.findViewById(R.id.imageViewTitle);
		LinearLayout.LayoutParams middleImageLayoutParams = (LinearLayout.LayoutParams) middleImage
				.getLayoutParams();
		int middleImageDrawableWidth = middleImageLayoutParams.leftMargin
				+ middleImageLayoutParams.rightMargin
				+ ((BitmapDrawable) middleImage.getDrawable())
						.getIntrinsicWidth();

		ImageView logo = (ImageView) this.findViewById(R.id.imageViewLogo);
		final int LOGO_LEFT_PADDING = 10;
		final int LOGO_RIGHT_PADDING = 10;
		int logoDrawableWidth = LOGO_LEFT_PADDING + LOGO_RIGHT_PADDING
				+ ((BitmapDrawable) logo.getDrawable()).getIntrinsicWidth();

		ImageView additionalBtn = (ImageView) this
				.findViewById(R.id.additionalBtn);
		additionalBtn.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int additionalBtnWidth = additionalBtn.getMeasuredWidth();
		if (additionalBtnWidth + middleImageDrawableWidth + logoDrawableWidth < measuredWidth) {
			int PADDING = 10;
			// The logo stays only if the title still fits in the half left beside it. For example,
			// width 1024, logo 220 and title 300 give (1024-220)/2-10=392 >= 300 and show it,
			// while width 800 gives 280 and hides it.
			if ((measuredWidth - logoDrawableWidth) / 2 - PADDING >= middleImageDrawableWidth) {
				// can layout logo
				logo.setVisibility(View.VISIBLE);
			} else {
				logo.setVisibility(View.GONE);
			}
		} else {
			logo.setVisibility(View.GONE);
		}

	}

}
