/*
 * Draws a centred row of step dots for the wizard, with one highlighted dot for the current step
 * and dimmer dots for the others. The constructor picks small or big bitmaps from the screen class
 * and fixes the per-dot stride. setStepsCount must come before setCurrentStep, because the current
 * step is checked against the count. The measured height is fixed to the dot height plus vertical
 * padding, and the width is whatever the parent offers.
 */
package com.dorrarex.kts.gui.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorrarex.kts.R;

import unnamed.ScreenSizeClass;

public class StepsCounterControl extends View {
    private final BitmapDrawable activeDot;
    private final BitmapDrawable inactiveDot;
    private final int dotStride;
    private int stepsCount;
    private int dotWidth, dotsHeight, currentStep;

    public StepsCounterControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor no drawables are loaded and the sizes stay 0, so onDraw, which
        // checks activeDot for null, draws nothing.
        if (isInEditMode()) {
            activeDot = null;
            inactiveDot = null;
            dotStride = 0;
        } else {

            Resources resources = context.getResources();

            Display dis = ((WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE)))
                    .getDefaultDisplay();

            int screenClass = ScreenSizeClass.classify(dis.getWidth(), dis.getHeight());
            // The small dots are used when ScreenSizeClass.classify returns 0 or 1, and the big
            // ones for any other class.
            if (screenClass == 1 || screenClass == 0) {
                activeDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_small);
                inactiveDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_tr_small);
            } else {
                activeDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_big);
                inactiveDot = (BitmapDrawable) resources.getDrawable(R.drawable.dot_grey_tr_big);
            }

            dotWidth = activeDot.getIntrinsicWidth();
            dotsHeight = activeDot.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
            // The stride is the dot width plus a 10 dp gap converted to pixels, so the spacing
            // stays the same physical size across screen densities.
            dotStride = dotWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources
                    .getDisplayMetrics());
        }
    }

    /**
     * Negative counts are ignored. No invalidate happens here, so a new count only appears on the
     * next redraw, such as the one setCurrentStep triggers.
     */
    public void setStepsCount(int count) {
        if (count >= 0)
            stepsCount = count;
    }

    public void setCurrentStep(int current) {
        // 0 is accepted and highlights no dot, because onDraw compares each index with currentStep
        // - 1.
        if (current >= 0 && current <= stepsCount) {
            currentStep = current;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dotsHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (activeDot != null) {
            int width = getMeasuredWidth();

            // Example: a width of 300 px, a stride of 30 and 5 steps give (300 - 150) / 2 = 75 px
            // of left margin. If the row is wider than the view, the margin is clamped to 0 and
            // the dots start at the left edge.
            int left = width - dotStride * stepsCount;

            left = left / 2;
            if (left <= 0)
                left = 0;

            for (int i = 0; i < stepsCount; i++) {
                // currentStep is 1-based, so a value of 3 highlights the third dot (index 2).
                canvas.drawBitmap(i == (currentStep - 1) ? activeDot.getBitmap() : inactiveDot.getBitmap(), left
                        + dotStride * i, getPaddingTop(), null);
            }
        }

    }
}
