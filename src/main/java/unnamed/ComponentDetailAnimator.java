package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.mainwindow.ComponentControl;

/**
 * Opens and closes a main window component's detail panel with a slide: while the slide runs,
 * draw() paints the scroll content itself, with the part below the panel's top edge moved up by
 * the still hidden height of the panel.
 */
public final class ComponentDetailAnimator {
	private static final long DURATION_MS = 250;

	private final ViewGroup view;
	private final ComponentPanelListener listener;
	private final Rect panelRect = new Rect();

	private ComponentControl component;
	private View detailPanel;
	private boolean expanding;
	private long startTime;
	private int panelHeight;
	private float animOffset;

	public ComponentDetailAnimator(ViewGroup view, ComponentPanelListener listener) {
		this.view = view;
		this.listener = listener;
	}

	/** Opens the component's detail panel when it is closed, and closes it when it is open. */
	public void expandComponent(ComponentControl control) {
		if (component != null) {
			// a slide is running: the click is ignored
			return;
		}
		component = control;
		detailPanel = control.findViewById(R.id.componentDetailPanel);
		expanding = !control.isDetailPanelVisible();
		if (expanding) {
			detailPanel.setVisibility(View.VISIBLE);
		}
		panelHeight = control.getDetailPanelHeight();
		animOffset = 0;
		listener.onComponentChanged(control, expanding);
		listener.onScrolled(view.getScrollY());
		startTime = SystemClock.uptimeMillis();
		view.requestLayout();
		view.invalidate();
	}

	/** How far the slide has come, from 0 to the panel height. */
	public float getAnimOffset() {
		return animOffset;
	}

	/**
	 * Draws the frame while a slide runs and returns true; returns false, drawing nothing, when no
	 * slide runs.
	 */
	public boolean draw(Canvas canvas) {
		if (component == null || view.getChildCount() == 0) {
			return false;
		}
		float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION_MS);
		animOffset = panelHeight * progress;
		int shown = (int) (expanding ? animOffset : panelHeight - animOffset);
		int hidden = panelHeight - shown;

		panelRect.set(0, 0, detailPanel.getWidth(), detailPanel.getHeight());
		view.offsetDescendantRectToMyCoords(detailPanel, panelRect);
		int splitY = panelRect.top;

		View content = view.getChildAt(0);
		int left = view.getScrollX();
		int right = left + view.getWidth();
		int top = view.getScrollY();
		int bottom = top + view.getHeight();

		// everything above the panel's edge and the shown part of the panel
		canvas.save();
		canvas.clipRect(left, top, right, Math.min(bottom, splitY + shown));
		drawContent(canvas, content);
		canvas.restore();

		// what lies below the panel, moved up by the hidden part
		canvas.save();
		canvas.clipRect(left, Math.max(top, splitY + shown), right, bottom);
		canvas.translate(0, -hidden);
		drawContent(canvas, content);
		canvas.restore();

		if (progress >= 1f) {
			finish();
		} else {
			view.invalidate();
		}
		return true;
	}

	private static void drawContent(Canvas canvas, View content) {
		canvas.save();
		canvas.translate(content.getLeft(), content.getTop());
		content.draw(canvas);
		canvas.restore();
	}

	private void finish() {
		if (!expanding) {
			detailPanel.setVisibility(View.GONE);
		}
		component = null;
		detailPanel = null;
		listener.onAnimationFinished();
		view.requestLayout();
		view.invalidate();
	}
}
