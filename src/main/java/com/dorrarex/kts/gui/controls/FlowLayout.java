/*
 * Arranges visible children left to right and wraps them onto a new row when a child would pass
 * the available width. Every row uses one shared height, the tallest child found during
 * measurement. With justify mode 1 set from XML, onMeasure also stores a centering offset per row
 * in lineOffsets, and onLayout reads those offsets back in row order, so layout relies on a
 * measure pass having run first.
 */
package com.dorrarex.kts.gui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.ViewStyleables;

public class FlowLayout extends ViewGroup {

  /**
   * Present only when justify mode is 1; holds one left offset per row, in row order, each half of
   * the row's unused width.
   */
  private ArrayList<Integer> lineOffsets;
  /**
   * Copied from onMeasure so that onLayout steps down by the same row height.
   */
  private int                lineHeight;
  private int                justifyMode;

  public FlowLayout(Context context) {
    super(context);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedAttributes = context.obtainStyledAttributes(attrs, ViewStyleables.FlowLayout);
    // Reads attribute index 0 of the styleable; with the single-argument constructor this stays 0
    // and rows stay left-aligned.
    justifyMode = typedAttributes.getInt(0, 0);
    typedAttributes.recycle();
    if (justifyMode == 1) {
      lineOffsets = new ArrayList<Integer>();
    }
  }

  @Override
  protected void onLayout(boolean changed, int lt, int t, int r, int b) {
    int count = getChildCount();
    int x = getPaddingLeft();
    int y = getPaddingTop();
    int width = r - lt;
    if (lineOffsets != null) {
      // The first row's offset is applied before any child is placed.
      x += lineOffsets.get(0);
    }
    int linePos = 0;
    for (int i = 0; i < count; ++i) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }

      if (child.getMeasuredWidth() + x > width) {
        x = getPaddingLeft();
        if (lineOffsets != null) {
          // Each wrap moves to the next stored offset.
          x += lineOffsets.get(++linePos);
        }
        y += lineHeight;
      }
      child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
      x += child.getMeasuredWidth();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int count = getChildCount();
    // Local value; stored in the field only after every child has been measured.
    int lineHeight = 0;
    int lines = 0;
    int x = getPaddingLeft();
    int y = getPaddingTop();
    int availableWidth = widthSize - x - getPaddingRight();
    int availableHeight = heightSize - y - getPaddingBottom();
    int newMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
    int lineWidth = 0;
    if (lineOffsets != null) {
      lineOffsets.clear();
    }
    for (int i = 0; i < count; ++i) {
      View child = getChildAt(i);

      if (child.getVisibility() == View.GONE) {
        continue;
      }

      // A height spec of 0 is UNSPECIFIED, so children pick their own height.
      child.measure(newMeasureSpec, 0);
      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();
      x += width;
      if (lineHeight <= height) {
        lineHeight = height;
      }
      if (x > availableWidth) {
        if (lineOffsets != null) {
          // Example: available width 100 and children 40, 40, 40 with no padding; the third child
          // pushes x to 120, so the first row (width 80) gets offset 10, and the final row (width
          // 40) gets offset 30 after the loop.
          lineOffsets.add((availableWidth - lineWidth) / 2);
          lineWidth = 0;
        }
        // the wrapped child starts the new line
        x = getPaddingLeft() + width;
        ++lines;
      }
      lineWidth += width;
    }
    // Counts wraps only, so the last row's height is added separately in each branch below.
    y += lines * lineHeight;
    if (lineOffsets != null) {
      lineOffsets.add((availableWidth - lineWidth) / 2);
    }
    switch (heightMode) {
    case View.MeasureSpec.EXACTLY:
      heightSize = availableHeight;
      break;
    case View.MeasureSpec.AT_MOST:
      if (y + lineHeight < availableHeight) {
        heightSize = y + lineHeight;
      } else {
        heightSize = availableHeight;
      }
      break;
    case View.MeasureSpec.UNSPECIFIED:
      heightSize = y + lineHeight;
      break;
    }
    this.lineHeight = lineHeight;
    setMeasuredDimension(availableWidth, heightSize);
  }
}
