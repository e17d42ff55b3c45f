package unnamed;

import com.dorrarex.kts.gui.mainwindow.ComponentControl;

/**
 * Told by ComponentDetailAnimator how a component's detail panel slides.
 */
public interface ComponentPanelListener {
	/** A component's detail panel starts to open (expanded true) or to close. */
	void onComponentChanged(ComponentControl component, boolean expanded);

	void onAnimationFinished();

	/** The scroll position at which the animation runs. */
	void onScrolled(int y);
}
